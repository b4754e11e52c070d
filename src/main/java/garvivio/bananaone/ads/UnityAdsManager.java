/*
 * Wraps the Unity Ads SDK for one default zone and one rewarded zone. initAds starts or repeats
 * SDK initialisation when a game id is set and Unity has a positive interstitial or rewarded
 * weight. The SDK then reports ready placements to UnityAdsListener, which records their names in
 * the fields and in AdConfig. Readiness checks and showDefaultAd use those names, and finished ads
 * go to the UnityAdsCallback or the application's finish listener before initAds runs again.
 */
package garvivio.bananaone.ads;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.misc.Utilities;

import garvivio.bananaone.app.BananaApp;
import garvivio.bananaone.util.AdConfig;

import java.util.Date;

public class UnityAdsManager {

    private static UnityAdsManager instance;

    private final boolean initialized;
    private UnityAdsListener listener;
    private AdConfig prefs;
    private String rewardedZone = null;
    private String defaultZone = null;
    private Activity activity;
    private UnityAdsCallback callback;
    private BananaApp app;

    private UnityAdsManager(Activity activity) {
        prefs = AdConfig.getInstance(activity);
        initialized = false;
        this.activity = activity;
        listener = new UnityAdsListener();
        app = (BananaApp) activity.getApplication();
    }

    /**
     * Only the first activity passed is kept; later calls return the same manager bound to it.
     */
    public static UnityAdsManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new UnityAdsManager(activity);
        }
        return instance;
    }

    public void setCallback(UnityAdsCallback callback) {
        this.callback = callback;
    }

    public void initAds() {
        String projectId = prefs.getUnityGameId();
        if (projectId.equals(""))
            return;
        boolean show = prefs.getInterstitialWeight(3) > 0 || prefs.getRewardedWeight(2) > 0;
        if (!show) return;
        // When the SDK is already initialised the zones are re-read from AdConfig. Initialisation
        // is repeated if either zone name is empty, and again if the rewarded zone is not ready;
        // otherwise the callback gets onReady at once.
        if (UnityAds.isInitialized()) {
            defaultZone = prefs.getUnityVideoZone();
            rewardedZone = prefs.getUnityRewardedZone();
            if (rewardedZone.equals("") || defaultZone.equals("")) {
                UnityAds.initialize(activity, projectId, listener, false);
            }
            if (UnityAds.isReady(rewardedZone)) {
                if (callback != null)
                    callback.onReady();
            } else {
                UnityAds.initialize(activity, projectId, listener, false);
            }
        } else {
            if (!projectId.equals(""))
                UnityAds.initialize(activity, projectId, listener, false);
        }
    }

    /**
     * A zone the SDK has not reported yet (null) or one stored empty counts as not ready.
     */
    public boolean isDefaultZoneReady() {
        return defaultZone != null ? !defaultZone.equals("") && UnityAds.isReady(defaultZone) : false;
    }

    public boolean isRewardedReady() {
        return rewardedZone != null ? !rewardedZone.equals("") && UnityAds.isReady(rewardedZone) : false;
    }

    /**
     * The last interstitial time is stored whether or not the ad was shown, so the pause checked
     * by AdManager starts either way.
     */
    public void showDefaultAd() {
        if (isDefaultZoneReady()) {
            UnityAds.show(activity, defaultZone);
        }
        Date today = new Date();
        prefs.setLastInterstitialTime(today.getTime());
    }

    public interface UnityAdsCallback {
        void onRewarded();

        void onReady();

        void onError();

        void onStart();
    }

    public class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(final String placementId) {
            // Zone fields and AdConfig are updated on the UI thread.
            Utilities.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only these fixed placement names are recognised; any other name sets no
                    // zone.
                    switch (placementId) {
                        case "rewardedVideo":
                        case "rewardedVideoZone":
                        case "incentivizedZone":
                            rewardedZone = placementId;
                            prefs.setUnityRewardedZone(rewardedZone);
                            if (callback != null)
                                callback.onReady();
                            break;
                        case "video":
                        case "defaultZone":
                        case "defaultVideoAndPictureZone":
                            defaultZone = placementId;
                            prefs.setUnityVideoZone(defaultZone);
                            break;
                        default:
                            break;
                    }
                }
            });

        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
            // A completed rewarded placement grants the reward through the callback. A rewarded
            // placement that ends any other way, and any non-rewarded placement, reports true to
            // the application's finish listener.
            if (rewardedZone != null && rewardedZone.equals(placementId)) {
                switch (state) {
                    case COMPLETED:
                        if (callback != null)
                            callback.onRewarded();
                        break;
                    default:
                        if (app != null && app.getFinishListener() != null)
                            app.getFinishListener().onFinish(true);
                        break;
                }
            } else {
                if (app != null && app.getFinishListener() != null)
                    app.getFinishListener().onFinish(true);
            }
            // initAds runs after every finish, so the zones are re-read from AdConfig and
            // initialisation repeats while the rewarded zone is not ready.
            initAds();
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            if (callback != null)
                callback.onError();
        }
    }
}

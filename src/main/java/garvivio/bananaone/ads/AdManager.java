/*
 * Picks and shows one interstitial ad from four sources: index 0 is Facebook, 1 is AdMob, 2 is the
 * app's own custom ad and 3 is Unity. These indices match the weight and show-count slots kept in
 * AdConfig. preload starts a load for each source whose placement id is set and whose weight is
 * positive. showInterstitial first enforces a minimum pause since the last shown interstitial,
 * then asks AdNetworkChooser for an index among the ready sources and shows that one. Closing a
 * Facebook or AdMob ad reloads them and reports success to the listener saved by the latest
 * showInterstitial call, while the AdCallback host loads and shows Unity ads.
 */
package garvivio.bananaone.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import garvivio.bananaone.app.BananaApp;
import garvivio.bananaone.model.AdItem;
import garvivio.bananaone.util.AdConfig;
import garvivio.bananaone.util.AdNetworkChooser;
import garvivio.bananaone.util.AdViewUtils;

import java.util.Date;
import java.util.List;

public class AdManager {

    private static AdManager instance;
    private BananaApp context;
    private AdConfig prefs;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private InterstitialAd interstitialAd;
    private garvivio.bananaone.app.BananaApp.OnFinishListener finishListener;
    private AdCallback adCallback;
    private boolean facebookLoading = false;

    private AdManager(BananaApp context, AdCallback callback) {
        this.context = context;
        adCallback = callback;
        prefs = AdConfig.getInstance(context);
    }

    /**
     * Only the first call builds the manager; the context and callback passed to any later call
     * are ignored.
     */
    public static AdManager getInstance(BananaApp context, AdCallback callback) {
        if (instance == null) {
            instance = new AdManager(context, callback);
        }
        return instance;
    }

    /**
     * Each loader keeps an ad that is already loaded or still loading, so this can run after every
     * show or close. Unity is asked to load only when its weight is positive and its zone is not
     * ready.
     */
    public void preload() {
        loadFacebookInterstitial();
        loadAdmobInterstitial();
        boolean unityReady = isUnityAdReady();
        boolean showUnity = prefs.getInterstitialWeight(3) > 0;
        if (!unityReady && showUnity) {
            adCallback.loadUnityAd();
        }
    }

    private void loadAdmobInterstitial() {
        String placementId = prefs.getAdmobInterstitialId();
        if (placementId == null || placementId.equals(""))
            return;
        boolean show = prefs.getInterstitialWeight(1) > 0;
        if (!show) return;
        // A new AdMob object and request are made only when none exists or the existing one is
        // neither loaded nor loading, so a pending or ready ad is kept.
        if (interstitialAd == null || (!interstitialAd.isLoaded() && !interstitialAd.isLoading())) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(placementId);
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
        }
        // The listener is attached on every call, even when no new ad was created, replacing the
        // previous one on the same object.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading on close refills the slot before the next showInterstitial call; then
                // the showing flag is cleared and the saved listener is told an ad was shown.
                preload();
                prefs.setAdShowing(false);
                if (finishListener != null) {
                    finishListener.onFinish(true);
                }
            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    private void loadFacebookInterstitial() {
        String placementId = prefs.getFacebookInterstitialId();
        if (placementId == null || placementId.equals(""))
            return;
        boolean show = prefs.getInterstitialWeight(0) > 0;
        if (!show) return;
        // facebookLoading stops a second load from starting while one is pending. Every callback
        // below except onInterstitialDismissed clears it.
        if (facebookInterstitial == null || (!facebookInterstitial.isAdLoaded() && !facebookLoading)) {
            facebookLoading = true;
            facebookInterstitial = new com.facebook.ads.InterstitialAd(context, placementId);
            facebookInterstitial.loadAd();
        }
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                facebookLoading = false;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Same close handling as AdMob: reload, clear the showing flag, and report to the
                // saved listener that an ad was shown.
                preload();
                prefs.setAdShowing(false);
                if (finishListener != null) {
                    finishListener.onFinish(true);
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                facebookLoading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                facebookLoading = false;
            }

            @Override
            public void onAdClicked(Ad ad) {
                facebookLoading = false;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                facebookLoading = false;
            }
        });
    }

    /**
     * The listener is kept in a field because for Facebook and AdMob the true result arrives later
     * from their close callbacks; every path that shows nothing reports false at once.
     */
    public void showInterstitial(garvivio.bananaone.app.BananaApp.OnFinishListener listener) {
        finishListener = listener;

        long lastShow = prefs.getLastInterstitialTime();

        Date today = new Date();
        long thisTime = today.getTime();
        int pauseMins = prefs.getInterstitialPauseMinutes();
        // A negative stored pause is treated as no pause and written back as 0.
        if (pauseMins < 0) {
            pauseMins = 0;
            prefs.setInterstitialPauseMinutes(pauseMins);
        }
        long millisecond = 60 * 1000;
        // Whole minutes since the last show. Example: pause 5 and last show 3.4 minutes ago give 3
        // < 5, so the call only preloads and reports false. A stored time of 0 gives a very large
        // difference, so the pause passes.
        int minutesPaused = (int) ((today.getTime() - lastShow) / millisecond);

        if (minutesPaused < pauseMins) {
            preload();
            if (listener != null)
                listener.onFinish(false);
            return;
        }
        int idx = chooseAdNetwork();
        // An index outside 0..3, such as -1 when nothing is ready, skips counting and falls
        // through to the last branch, which reports false.
        if (idx > -1 && idx <= 3) {
            // Negative stored counts are read as 0. The chosen slot is incremented before its
            // readiness is checked below, so a choice that ends in reporting false still counts.
            int[] showed = new int[4];
            for (int i = 0; i < showed.length; i++) {
                int count = prefs.getInterstitialShowCount(i) >= 0 ? prefs.getInterstitialShowCount(i) : 0;
                showed[i] = count;
            }
            prefs.setInterstitialShowCount(idx, showed[idx] + 1);
        }
        if (idx == 0) {
            // Readiness is checked again here; a source that is not loaded reports false to the
            // listener instead of showing.
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
                prefs.setLastInterstitialTime(thisTime);
            } else {
                if (listener != null)
                    listener.onFinish(false);
            }
        } else if (idx == 1) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                prefs.setLastInterstitialTime(thisTime);
                interstitialAd.show();
            } else {
                if (listener != null)
                    listener.onFinish(false);
            }
        } else if (idx == 3) {
            boolean ready = isUnityAdReady();
            if (ready) {
                if (adCallback != null) {
                    prefs.setLastInterstitialTime(thisTime);
                    adCallback.showUnityAd();
                }
            } else {
                if (listener != null)
                    listener.onFinish(false);
            }
        } else if (idx == 2) {
            // The application shows the custom ad and gets the listener directly; this class
            // stores the time and restarts loads right away, with no close callback of its own.
            context.showCustomAd(listener);
            prefs.setLastInterstitialTime(thisTime);
            preload();
        } else {
            if (listener != null)
                listener.onFinish(false);
        }
    }

    /**
     * Passes one readiness flag per source to AdNetworkChooser; custom ads count as ready only
     * when the ad item list is non-empty and the custom-ads state is 1.
     */
    private int chooseAdNetwork() {
        List<AdItem> listItems = AdViewUtils.getAdItems(context);
        int selected = AdNetworkChooser.chooseNetwork(context, facebookInterstitial != null && facebookInterstitial.isAdLoaded(), interstitialAd != null && interstitialAd.isLoaded(),
                listItems.size() > 0 && prefs.getCustomAdsState() == 1, isUnityAdReady());
        return selected;
    }

    /**
     * An unset or empty zone reports not ready without asking the Unity SDK. The zone read here is
     * the one UnityAdsManager stores when the SDK reports a default placement ready.
     */
    private boolean isUnityAdReady() {
        String zoneId = prefs.getUnityVideoZone();
        if (zoneId == null || zoneId.equals(""))
            return false;
        else {
            return UnityAds.isReady(zoneId);
        }
    }

    public void releaseFacebookAd() {
        if (facebookInterstitial != null)
            facebookInterstitial.destroy();
    }

    /**
     * Implemented by the host: preload calls loadUnityAd and the Unity branch of showInterstitial
     * calls showUnityAd.
     */
    public interface AdCallback {
        void showUnityAd();

        void loadUnityAd();
    }
}

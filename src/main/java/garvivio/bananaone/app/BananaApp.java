/*
 * onCreate initialises AppCache, tracks the resumed activity through lifecycle callbacks, creates
 * and preloads the ad manager with this object as its callback, and registers a receiver for new
 * installs. showAd, handleExit and showCustomAd all store their listener in one shared field, so a
 * later call replaces an earlier one. When the ad manager calls showUnityAd or loadUnityAd, the
 * resumed activity is used to reach Unity Ads; if no activity is resumed, showUnityAd reports to
 * the stored listener instead.
 */
package garvivio.bananaone.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.pritafen.antivirus.antimalware.PackageAddedReceiver;
import com.telvolor.masterclean.base.AppCache;

import garvivio.bananaone.ads.AdManager;
import garvivio.bananaone.ads.UnityAdsManager;
import garvivio.bananaone.screen.UtilizeActivity;

/** The Application: holds the ad layer and runs its interstitials for the screens. */
public class BananaApp extends Application implements AdManager.AdCallback {

    public interface OnFinishListener {
        void onFinish(boolean shown);
    }

    private OnFinishListener finishListener;
    private AdManager adManager;
    /** The resumed screen, which Unity Ads binds to. */
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        AppCache.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The activity that resumed last is current. Pausing does not clear it, so it
                // stays current until another activity resumes or it is destroyed.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The identity check keeps the destruction of an older activity from clearing a
                // newer one that has already resumed.
                if (currentActivity == activity) currentActivity = null;
            }
        });
        adManager = AdManager.getInstance(this, this);
        // Preloading at start-up gives an interstitial time to load before the first showAd call.
        adManager.preload();
        IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED intents carry a package: data URI, so the filter matches them only
        // with this scheme.
        added.addDataScheme("package");
        // Registered at runtime on the Application, the receiver stays active for the life of the
        // process.
        registerReceiver(new PackageAddedReceiver(), added);
    }

    /** Shows an interstitial if one is due and ready; the listener hears onFinish either way. */
    public void showAd(OnFinishListener listener) {
        finishListener = listener;
        // The listener is both stored and passed on; the stored copy lets showUnityAd report back
        // when no activity is resumed.
        adManager.showInterstitial(listener);
    }

    public void handleExit(OnFinishListener listener) {
        // Exiting goes through the same interstitial path as showAd.
        showAd(listener);
    }

    /** Opens the house ad screen, which reports to the listener when it closes. */
    public void showCustomAd(OnFinishListener listener) {
        finishListener = listener;
        // Starting an activity from the Application context requires FLAG_ACTIVITY_NEW_TASK.
        // getFinishListener is how the opened screen reaches the stored listener.
        startActivity(new Intent(this, UtilizeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public OnFinishListener getFinishListener() {
        return finishListener;
    }

    @Override
    public void showUnityAd() {
        // With no resumed activity, no Unity ad can be shown, so the listener hears
        // onFinish(false) at once; if no listener is set, nothing happens.
        if (currentActivity != null) UnityAdsManager.getInstance(currentActivity).showDefaultAd();
        else if (finishListener != null) finishListener.onFinish(false);
    }

    @Override
    public void loadUnityAd() {
        // Without a resumed activity, the Unity Ads initialisation is skipped.
        if (currentActivity != null) UnityAdsManager.getInstance(currentActivity).initAds();
    }
}

// Stand-in for Unity Ads: it never initializes and no placement is ever ready; the listener hears an error.
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.services.core.misc.Utilities;

public class UnityAds {

    /**
     * Only COMPLETED; the SDK's FinishState also has ERROR and SKIPPED.
     */
    public enum FinishState {COMPLETED}

    /**
     * Two of the SDK's many error kinds.
     */
    public enum UnityAdsError {INITIALIZE_FAILED, SHOW_ERROR}

    private static IUnityAdsListener listener;

    public static boolean isReady(String placementId) {
        return false;
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener l, boolean testMode) {
        listener = l;
        report(UnityAdsError.INITIALIZE_FAILED, "Unity Ads unavailable");
    }

    public static void show(Activity activity, String placementId) {
        report(UnityAdsError.SHOW_ERROR, "Placement not ready: " + placementId);
    }

    private static void report(final UnityAdsError error, final String message) {
        final IUnityAdsListener l = listener;
        if (l == null) return;
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                l.onUnityAdsError(error, message);
            }
        });
    }
}

// Stand-in for Google Mobile Ads' interstitial: no ad ever loads; a load ends in the listener's failure.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The id is ignored and loadAd never requires it, unlike the SDK, which throws without one.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** Answers "no fill" from the main thread. */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }
}

// Stand-in for Google Mobile Ads' interstitial: no ad ever loads; a load ends in the listener's failure.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public static final int ERROR_CODE_NO_FILL = 3;
    private AdListener listener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    /** Is loaded. */
    public boolean a() {
        return false;
    }

    /** Is loading. */
    public boolean b() {
        return loading;
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads: answers "no fill" from the main thread. */
    public void a(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) listener.a(ERROR_CODE_NO_FILL);
            }
        });
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Shows: nothing is loaded, so nothing is shown. */
    public void c() {
    }
}

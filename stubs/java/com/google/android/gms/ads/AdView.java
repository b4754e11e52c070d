// Stand-in for a Google Mobile Ads view ad, used by the app's native ad slot: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Not a View, unlike the SDK's AdView, which is a ViewGroup.
 */
public class AdView {
    private AdListener listener;

    public AdView(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Answers "no fill" from the main thread. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}

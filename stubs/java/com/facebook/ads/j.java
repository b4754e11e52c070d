// Stand-in for Facebook Audience Network's interstitial: no ad ever loads; a load ends in the listener's error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class j implements b {
    private m listener;

    public j(Context context, String placementId) {
    }

    /** Loads: answers "no fill" from the main thread. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.a(j.this, new d("No fill"));
            }
        });
    }

    public void a(m listener) {
        this.listener = listener;
    }

    /** Destroys. */
    public void b() {
        listener = null;
    }

    /** Is loaded. */
    public boolean c() {
        return false;
    }

    /** Shows: nothing is loaded, so nothing is shown. */
    public void d() {
    }
}

/*
 * Frame layout that owns a Google Mobile Ads AdView and forwards how each load ends to an
 * AdLoadListener. Callers set the listener and then call refresh; each refresh sends a new request
 * through the same AdView.
 */
package garvivio.bananaone.widget.medium;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import garvivio.bananaone.listener.AdLoadListener;

/** Native ad slot: refresh() requests an ad and tells the listener how the load ended. */
public class NativeAdsLayout extends FrameLayout {

    private final AdView adView;
    /**
     * May be null or replaced at any time; the callbacks read it only when they fire.
     */
    private AdLoadListener listener;

    public NativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        adView = new AdView(context);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) listener.onAdFailed();
            }
        });
    }

    /**
     * Set this before refresh, or a result that arrives first is lost.
     */
    public void setOnLoadedResponse(AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a plain request with no extras on every call.
     */
    public void refresh() {
        adView.loadAd(new AdRequest.Builder().build());
    }
}

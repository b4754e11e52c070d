/*
 * Callback contract through which a native ad slot reports whether its single load succeeded or
 * failed.
 */
package garvivio.bananaone.listener;

/** Told how a native ad slot's load ended. */
public interface AdLoadListener {
    void onAdLoaded();

    void onAdFailed();
}

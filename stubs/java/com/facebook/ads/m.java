// Stand-in for Facebook Audience Network's interstitial listener (obfuscated names as the app overrides them).
package com.facebook.ads;

public interface m {
    /** Error. */
    void a(b ad, d error);

    /** Loaded. */
    void a(b ad);

    /** Clicked. */
    void b(b ad);

    /** Impression logged. */
    void c(b ad);

    /** Displayed. */
    void d(b ad);

    /** Dismissed. */
    void e(b ad);
}

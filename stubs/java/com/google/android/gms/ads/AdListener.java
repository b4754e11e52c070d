// Stand-in for Google Mobile Ads' ad listener (obfuscated member names as the app calls them). No ad ever loads.
package com.google.android.gms.ads;

public class AdListener {
    /** Loaded. */
    public void a() {
    }

    /** Failed to load, with an error code. */
    public void a(int errorCode) {
    }

    /** Closed. */
    public void c() {
    }

    /** Opened. */
    public void d() {
    }
}

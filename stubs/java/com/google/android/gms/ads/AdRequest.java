// Stand-in for Google Mobile Ads' ad request and its builder.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}

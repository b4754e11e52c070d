// Stand-in for Facebook Audience Network's rewarded video ad: it never loads.
package com.facebook.ads;

public class RewardedVideoAd implements Ad {
    /** No ad is ever served. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }
}

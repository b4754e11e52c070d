// Stand-in for Google Mobile Ads' rewarded video ad (the type only; the app never obtains one).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void a(Context context);
}

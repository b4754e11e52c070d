/*
 * Rotates rewarded video ads across three sources: index 0 is AdMob, 1 is Facebook and 2 is Unity,
 * each with a weight and a fail count in AdConfig. The ad objects are created elsewhere and passed
 * in. loadAll starts loads for sources with a positive weight. chooseNetwork turns weights, fail
 * counts and current readiness into one index, and showNext uses that index to either call the
 * RotatorListener or reload.
 */
package garvivio.bananaone.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import garvivio.bananaone.util.AdConfig;

import java.util.Random;

public class AdRotator {

    private Context context;
    private AdConfig prefs;
    private RewardedVideoAd rewardedAd;
    private com.facebook.ads.RewardedVideoAd facebookRewarded;
    private UnityAdsManager unityManager;
    private int selectedIndex;
    private RotatorListener listener;

    public AdRotator(Context context, RewardedVideoAd rewardedAd, com.facebook.ads.RewardedVideoAd facebookRewarded,
                     UnityAdsManager unityManager, RotatorListener listener) {
        this.context = context;
        prefs = AdConfig.getInstance(context);
        this.rewardedAd = rewardedAd;
        this.facebookRewarded = facebookRewarded;
        this.unityManager = unityManager;
        this.listener = listener;
    }

    public void loadAll() {
        // Weights are read with negatives clamped to 0, so a negative stored weight disables its
        // source.
        int[] showed = new int[3];
        for (int i = 0; i < showed.length; i++) {
            int count = prefs.getRewardedWeight(i) >= 0 ? prefs.getRewardedWeight(i) : 0;
            showed[i] = count;
        }
        String rewardAdId = prefs.getAdmobRewardedId();
        // AdMob loads only with a non-empty rewarded id and a positive weight.
        if (!rewardAdId.equals("") && prefs.getRewardedWeight(0) > 0 && showed[0] > 0) {
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedAd.loadAd(rewardAdId, adRequest);
        }
        if (facebookRewarded != null && prefs.getRewardedWeight(1) > 0) {
            facebookRewarded.loadAd();
        }
        // Unity is initialised only when its weight is positive and its rewarded zone is not
        // already ready; initAds checks the game id again itself.
        if (prefs.getRewardedWeight(2) > 0 && showed[2] > 0 && !unityManager.isRewardedReady()) {
            unityManager.initAds();
        }
    }

    /**
     * Nothing is shown here: a valid index makes the listener show, and -1 means nothing is
     * loaded, so all sources are asked to load again.
     */
    public void showNext() {
        selectedIndex = chooseNetwork();

        if (selectedIndex > -1 && selectedIndex < 3) {
            if (listener != null)
                listener.onShowInterstitial();
        } else {
            loadAll();
        }
    }

    public void showRewarded() {
        if (rewardedAd != null) {
            rewardedAd.a(context);
        }
    }

    /**
     * Choose the ad network to display: after enough failures the one with the
     * lowest fail rate, otherwise a random one by weight. Return index of that
     * ad network according to this array [ADMOB, FACEBOOK, UNITY]. -1 if none
     * of them are ready.
     *
     * @return index of ad network to display
     */
    public int chooseNetwork() {
        int idx = -1;
        int[] showed = new int[3];
        for (int i = 0; i < showed.length; i++) {
            int count = prefs.getRewardedWeight(i) >= 0 ? prefs.getRewardedWeight(i) : 0;
            showed[i] = count;
        }

        int[] fail = new int[3];
        for (int i = 0; i < fail.length; i++) {
            int count = prefs.getRewardedFailCount(i) >= 0 ? prefs.getRewardedFailCount(i) : 0;
            fail[i] = count;
        }

        // A source that is not loaded gets weight 0, so it is left out of both the random pick and
        // the fail-rate pick.
        boolean adsReady = rewardedAd.isLoaded();
        if (!adsReady) {
            showed[0] = 0;
        }
        boolean facebookReady = facebookRewarded != null && facebookRewarded.isAdLoaded();
        if (!facebookReady) {
            showed[1] = 0;
        }
        boolean unityReady = unityManager.isRewardedReady();
        if (!unityReady) {
            showed[2] = 0;
        }
        // Fail counts are summed over all three sources, ready or not.
        int totalNumber = 0;
        int failShows = 0;
        for (int i = 0; i < showed.length; i++) {
            totalNumber += showed[i];
            failShows += fail[i];
        }
        // At 20 or more total failures every count is reset in memory and in AdConfig, which also
        // sends this call to the random branch.
        if (failShows >= 20) {
            for (int i = 0; i < fail.length; i++) {
                fail[i] = 0;
                prefs.setRewardedFailCount(i, 0);
            }
            failShows = 0;
        }
        // When every weight is 0 after the readiness checks, idx stays -1.
        if (totalNumber > 0) {
            boolean oneReady = false;
            // With 6 to 19 failures the ready source with the lowest fail/weight ratio wins, and a
            // tie goes to the lower index. Example: weights {2,3,0} with Unity not loaded and
            // fails {4,3,1} give rates {2.0, 1.0, 10000}, so Facebook (1) is chosen.
            if (failShows >= 6) {
                float[] rate = new float[fail.length];
                for (int i = 0; i < rate.length; i++) {
                    if (showed[i] > 0) {
                        rate[i] = ((float) fail[i]) / showed[i];
                    } else {
                        // 10000 marks a source that cannot be picked; it stays above any real
                        // rate, because each fail count here is below 20 and each weight is at
                        // least 1.
                        rate[i] = 10000;
                    }
                }
                float minFailRate = 10000;
                for (int i = 0; i < rate.length; i++) {
                    minFailRate = Math.min(minFailRate, rate[i]);
                }
                oneReady = minFailRate < 10000;
                if (oneReady) {
                    for (int i = 0; i < rate.length; i++) {
                        if (rate[i] == minFailRate) {
                            idx = i;
                            break;
                        }
                    }
                }
            } else {
                Random r = new Random();
                // select is in 1..total. It is matched against cumulative weights. For example,
                // weights {2,3,5} give {2,5,10}: select 1-2 picks 0, 3-5 picks 1, 6-10 picks 2.
                // A zero weight has an empty range and is never picked.
                int select = r.nextInt(totalNumber) + 1;
                int[] select2 = new int[showed.length];
                for (int i = 0; i < select2.length; i++) {
                    for (int j = 0; j <= i; j++)
                        select2[i] += showed[j];
                }

                if (select <= select2[0]) {
                    idx = 0;
                } else {
                    for (int i = 0; i < select2.length; i++) {
                        if (i > 0 && (select > select2[i - 1])
                                && select <= select2[i]) {
                            idx = i;
                            break;
                        }
                    }
                }
            }
        }
        return idx;
    }

    public interface RotatorListener {
        void onShowInterstitial();
    }
}

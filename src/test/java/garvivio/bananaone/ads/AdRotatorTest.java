/*
 * Runs the rewarded-ad rotation under Robolectric: AdRotator picks among networks by the weights
 * in the ad_config preferences, loads an ad when none is ready and shows one that is. A recording
 * fake ad lets the tests see which id was loaded, what readiness it reports and which context it
 * was shown with. UnityAdsManager is a singleton, so the first test clears its instance field by
 * reflection before configuring it, and the last test drives the Unity listener directly to check
 * reward delivery.
 */
package garvivio.bananaone.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRotatorTest {

    /**
     * Records calls instead of reaching a network; the test sets ready to decide what isLoaded
     * reports.
     */
    static class FakeRewarded implements com.google.android.gms.ads.reward.RewardedVideoAd {
        String loadedId;
        boolean ready;
        Context shownWith;

        public void loadAd(String id, AdRequest request) { loadedId = id; }
        public boolean isLoaded() { return ready; }
        public void a(Context context) { shownWith = context; }
    }

    @Test
    public void rotatorLoadsWhenNothingIsReadyAndShowsAReadyAd() throws Exception {
        // Clears the cached singleton so getInstance below builds a fresh manager after this
        // test's preferences are written.
        Field f = UnityAdsManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences config = activity.getSharedPreferences("ad_config", 0);
        // Gives network 0 weight 2 with an AdMob rewarded id and network 2 weight 1 with a Unity
        // game id; commit writes synchronously, so the rotator sees the values at once.
        config.edit().putInt("rewarded_weight_0", 2).putString("admob_rewarded_id", "rw")
                .putInt("rewarded_weight_2", 1).putString("unity_game_id", "g").commit();
        UnityAdsManager unity = UnityAdsManager.getInstance(activity);
        FakeRewarded ad = new FakeRewarded();
        int[] shows = {0};
        // The Facebook ad is null, so only networks 0 and 2 can be candidates; the last argument
        // counts runs, and the assertions expect one run per shown ad.
        AdRotator rotator = new AdRotator(activity, ad, null, unity, () -> shows[0]++);

        rotator.showNext();
        // Runs any work posted to the main looper before the outcome is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was ready, so the first call is expected to load the AdMob id, show nothing and
        // leave Unity not ready.
        assertEquals("rw", ad.loadedId);
        assertEquals(0, shows[0]);
        assertFalse(unity.isRewardedReady());

        // Once the fake reports ready, showNext is expected to show it and run the callback
        // exactly once.
        ad.ready = true;
        rotator.showNext();
        assertEquals(1, shows[0]);
        // showRewarded must pass the activity to the fake's a method.
        rotator.showRewarded();
        assertSame(activity, ad.shownWith);

        // Showing the Unity default ad is expected to stamp last_interstitial_time in the same
        // ad_config preferences.
        unity.showDefaultAd();
        assertNotEquals(0L, config.getLong("last_interstitial_time", 0));
    }

    /** With weights 1 and 1 and both networks ready, either may be picked. */
    @Test
    public void equalWeightsPickBothNetworks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("ad_config", 0).edit()
                .putInt("rewarded_weight_0", 1).putInt("rewarded_weight_1", 1).commit();
        FakeRewarded ad = new FakeRewarded();
        ad.ready = true;
        // Always reports loaded, so network 1 is ready alongside the ready AdMob fake.
        RewardedVideoAd facebook = new RewardedVideoAd() {
            @Override
            public boolean isAdLoaded() { return true; }
        };
        AdRotator rotator = new AdRotator(activity, ad, facebook, UnityAdsManager.getInstance(activity), null);
        Set<Integer> picked = new HashSet<>();
        // With equal weights each draw is about even, so 200 draws missing one network has odds of
        // about 2 × 0.5^200.
        for (int i = 0; i < 200; i++) picked.add(rotator.chooseNetwork());
        assertTrue(picked.contains(0) && picked.contains(1));

        // Without a Facebook ad network 1 drops out, and rewarded_weight_2 is unset here, so every
        // pick must be 0.
        rotator = new AdRotator(activity, ad, null, UnityAdsManager.getInstance(activity), null);
        for (int i = 0; i < 200; i++) assertEquals(0, rotator.chooseNetwork());
    }

    @Test
    public void completedRewardedUnityVideoRewards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityAdsManager unity = UnityAdsManager.getInstance(activity);
        int[] rewards = {0};
        unity.setCallback(new UnityAdsManager.UnityAdsCallback() {
            public void onRewarded() { rewards[0]++; }
            public void onReady() { }
            public void onError() { }
            public void onStart() { }
        });
        // UnityAdsListener is an inner class, so it is built on this manager and feeds its events
        // straight into it.
        UnityAdsManager.UnityAdsListener events = unity.new UnityAdsListener();
        events.onUnityAdsReady("rewardedVideo");
        shadowOf(Looper.getMainLooper()).idle();
        // A COMPLETED finish of rewardedVideo after it became ready must call onRewarded exactly
        // once.
        events.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.COMPLETED);
        assertEquals(1, rewards[0]);
    }
}

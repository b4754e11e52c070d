/*
 * Checks how the application routes interstitial and custom ads through AdManager and always
 * answers through a finish listener. Each reported boolean is appended to a list, so the tests can
 * check both how often and with what value the callback ran. AdManager is a singleton bound to the
 * app, so setUp clears its instance by reflection before every test.
 */
package garvivio.bananaone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import garvivio.bananaone.ads.AdManager;
import garvivio.bananaone.screen.UtilizeActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BananaAppTest {
    private BananaApp app;
    private final List<Boolean> finished = new ArrayList<>();
    /**
     * Method reference that appends each reported boolean; the tests expect false whenever no ad
     * was shown.
     */
    private final BananaApp.OnFinishListener listener = finished::add;

    @Before
    public void setUp() throws Exception {
        app = (BananaApp) RuntimeEnvironment.getApplication();
        Field f = AdManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private SharedPreferences config() {
        return app.getSharedPreferences("ad_config", 0);
    }

    @Test
    public void showAdAndHandleExitAlwaysCallBack() {
        // With no ad configuration both calls are expected to answer false at once, and the app
        // keeps the last listener it was given.
        app.showAd(listener);
        app.handleExit(listener);
        assertEquals(Arrays.asList(false, false), finished);
        assertSame(listener, app.getFinishListener());
    }

    @Test
    public void configuredNetworksFailThroughStandInsAndShowNothing() {
        // Two networks get ids and equal weights; after preload and the looper run their loads are
        // expected to have failed, so the show answers false and records no show time.
        config().edit().putString("facebook_interstitial_id", "fb").putString("admob_interstitial_id", "am")
                .putInt("interstitial_weight_0", 1).putInt("interstitial_weight_1", 1).commit();
        AdManager manager = AdManager.getInstance(app, app);
        manager.preload();
        shadowOf(Looper.getMainLooper()).idle();
        manager.showInterstitial(listener);
        assertEquals(Collections.singletonList(false), finished);
        assertEquals(0L, config().getLong("last_interstitial_time", 0));
    }

    @Test
    public void customAdOpensHouseAdScreenThenPauseWindowHoldsTheNext() {
        // House ads come from the MoreApp JSON in the default preferences; one item is enough for
        // the custom-ad screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MoreApp",
                "{\"items\":[{\"title\":\"T\",\"icon\":\"\",\"pk\":\"p\",\"short\":\"s\",\"go\":\"g\"}]}").commit();
        // Enables custom ads, gives network 2 the only weight, and sets a 5-minute pause between
        // interstitials.
        config().edit().putInt("custom_ads_state", 1).putInt("interstitial_weight_2", 1)
                .putInt("interstitial_pause_minutes", 5).commit();
        AdManager manager = AdManager.getInstance(app, app);
        manager.showInterstitial(listener);
        // The custom ad is shown by starting UtilizeActivity and counting the show under network
        // 2; the listener is kept in the app for when that screen finishes.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UtilizeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, config().getInt("interstitial_show_count_2", 0));
        assertSame(listener, app.getFinishListener());

        // A second request inside the 5-minute pause starts nothing, answers false and leaves the
        // count at 1.
        manager.showInterstitial(listener);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Collections.singletonList(false), finished);
        assertEquals(1, config().getInt("interstitial_show_count_2", 0));
    }
}

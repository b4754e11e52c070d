/*
 * Drives the main screen under Robolectric and checks its RAM and storage gauges, the boost entry
 * points and the six feature cards. Every test prepares MainScreen with a new empty Runnable list
 * and starts it through MainScreen.start. Depending on the test, memory and storage figures are
 * seeded through the ActivityManager and StatFs shadows before launch, or last-clean timestamps
 * are written into default shared preferences after launch. The test then taps views and inspects
 * the intent, or the toast, that each tap produces. Between taps, controller.pause().resume() is
 * needed: a second card tap without it starts nothing.
 */
package com.telvolor.masterclean.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.antimalware.AntiMalwareActivity;
import com.telvolor.masterclean.ui.CleanCompleted;
import com.telvolor.masterclean.ui.CoolActivity;
import com.telvolor.masterclean.ui.JunkCleanActivity;
import com.telvolor.masterclean.ui.MainActivity;
import com.telvolor.masterclean.ui.MainScreen;
import com.telvolor.masterclean.ui.MemoryCleanActivity;
import com.telvolor.masterclean.ui.SoftwareManageActivity;
import com.telvolor.masterclean.ui.ToolBoxActivity;
import com.telvolor.masterclean.ui.TranperentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * Kept so tests can drive lifecycle steps such as pause and resume on the same activity
     * instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Seeded RAM and StatFs values must be in place before this call, because the gauges are
     * checked right after it without any refresh.
     */
    private void launch() {
        controller = MainScreen.start();
        activity = controller.get();
    }

    @Before
    public void setUp() {
        // Runs before every test with a fresh empty list, so it must come before launch in each
        // test.
        MainScreen.prepare(new ArrayList<Runnable>());
    }

    /**
     * Values are in bytes and are installed on the application's ActivityManager shadow, which the
     * screen reads its memory figures from.
     */
    private void setRam(long available, long total) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = available;
        info.totalMem = total;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Idling the main looper lets work posted by the click run before the check.
     * getNextStartedActivity consumes the intent, so each call sees only what this tap started,
     * and it returns null when the tap showed a toast instead.
     */
    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A null action means the intent must carry no action at all.
     */
    private void assertOpens(Class<?> screen, String action, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
    }

    /**
     * Stores "now minus millis", so 30000 reads as cleaned 30 s ago. commit is synchronous, so the
     * next tap already sees the value.
     */
    private void cleanedAgo(String key, long millis) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong(key, System.currentTimeMillis() - millis).commit();
    }

    @Test
    public void gaugesShowRamAndStorageUseAndRefreshOnResume() {
        // 1 GiB free of 4 GiB leaves 3 GiB in use, which the wave gauge shows as 75%.
        setRam(1L << 30, 4L << 30);
        // 262144 blocks with 65536 free leaves three quarters in use, shown as 768 MB of 1.0 GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 65536, 65536);
        launch();
        TextView capacity = activity.findViewById(R.id.capacity);
        assertEquals("768 MB/1.0 GB", capacity.getText().toString());
        // The gauge's label is read by reflection from its centerTitle field.
        assertEquals("75%", ReflectionHelpers.getField(activity.findViewById(R.id.waveLoadingView), "centerTitle"));

        // After this, 3 of 4 GiB are free (25% used) and half the blocks are free (512 MB used).
        // These values must appear after a resume alone, without relaunching.
        setRam(3L << 30, 4L << 30);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);
        controller.pause().resume();
        assertEquals("512 MB/1.0 GB", capacity.getText().toString());
        assertEquals("25%", ReflectionHelpers.getField(activity.findViewById(R.id.waveLoadingView), "centerTitle"));
    }

    @Test
    public void boostButtonAndWaveOpenTheBoostUnlessJustCleaned() {
        launch();
        Intent boost = tap(R.id.buttonBoostNow);
        assertOpens(TranperentActivity.class, null, boost);
        // The default is true, so this passes only if the extra is set to false explicitly.
        assertFalse(boost.getBooleanExtra("open_by_service", true));
        assertOpens(TranperentActivity.class, null, tap(R.id.waveLoadingView));

        cleanedAgo("time_last_clean", 30000);
        // Within 30 s of a full clean, the boost button starts nothing and shows a toast instead.
        assertNull(tap(R.id.buttonBoostNow));
        assertEquals(activity.getString(R.string.your_device_has_been_cleaned), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardsOpenTheirScreensOneAtATime() {
        launch();
        assertOpens(MemoryCleanActivity.class, null, tap(R.id.card1));
        // Right after card1, card2 opens nothing until the screen is resumed.
        assertNull(tap(R.id.card2));
        // Parallel arrays: index i pairs a card id name, its screen and its expected action. For
        // example, card3 goes to CoolActivity with "scan" and card4 to AntiMalwareActivity with
        // "QuickScan".
        String[] cards = {"card2", "card3", "card4", "card5", "card6"};
        Class<?>[] screens = {JunkCleanActivity.class, CoolActivity.class, AntiMalwareActivity.class, SoftwareManageActivity.class, ToolBoxActivity.class};
        String[] actions = {null, "scan", "QuickScan", null, null};
        for (int i = 0; i < cards.length; i++) {
            controller.pause().resume();
            // Resolves the view id from its resource name in the app's package.
            assertOpens(screens[i], actions[i], tap(activity.getResources().getIdentifier(cards[i], "id", activity.getPackageName())));
        }
    }

    @Test
    public void justCleanedCardsShowTheResultOrAToast() {
        launch();
        // A full clean 30 s ago, a cache clean 2 min ago and a cool-down 30 s ago. All three still
        // count as recent for their cards.
        cleanedAgo("time_last_clean", 30000);
        cleanedAgo("time_last_clean_cache", 120000);
        cleanedAgo("last_time_cool_down", 30000);

        Intent completed = tap(R.id.card1);
        assertOpens(CleanCompleted.class, null, completed);
        // Default true, so the CleanCompleted screen must be opened explicitly with clean=false.
        assertFalse(completed.getBooleanExtra("clean", true));
        // Resets the one-tap-at-a-time guard before the next card.
        controller.pause().resume();

        // A recent cache clean makes card2 show a toast and start nothing.
        assertNull(tap(R.id.card2));
        assertEquals(activity.getString(R.string.toast_cleaned_up_cache), ShadowToast.getTextOfLatestToast());
        assertOpens(CoolActivity.class, "complete", tap(R.id.card3));
    }
}

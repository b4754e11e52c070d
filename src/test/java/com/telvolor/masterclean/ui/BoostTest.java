/*
 * Robolectric tests for the boost, started either from the transparent activity or from the
 * home-screen shortcut. CoreFixture seeds running packages and makes CoreService bindable, and the
 * activity kills those packages through the service. The activity stores the clean time under
 * time_last_clean in the default shared preferences. A boost that comes less than a minute after
 * that stored time only shows a toast. Each test first idles the main looper so the bind and the
 * kills run, then moves the clock forward so the animation can end before the toast and the close
 * are checked.
 */
package com.telvolor.masterclean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.base.AppCache;
import com.telvolor.masterclean.service.CoreFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BoostTest {
    /**
     * Reads and writes the same default preferences the activity uses, so a value written here
     * sets the last-clean time it sees.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Resolves a string resource so the toast assertions compare against the text for the current
     * locale.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The boost cleans through CoreService, stamps time_last_clean, toasts and closes after the rocket. */
    @Test
    public void boostCleansRunningAppsThenCloses() {
        CoreFixture.running("app.one");
        CoreFixture.bindable();
        Activity activity = Robolectric.buildActivity(TranperentActivity.class,
                new Intent().putExtra("open_by_service", false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("app.one", CoreFixture.activityManager().getBackgroundPackage());
        // The stamp must fall within 60000 ms of now, which shows it was written during this run.
        assertTrue(System.currentTimeMillis() - prefs.getLong("time_last_clean", 0) < 60000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(text(R.string.cleaned_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** Within a minute of the last clean only the toast shows and nothing is killed. */
    @Test
    public void boostWithinAMinuteOnlyToasts() {
        CoreFixture.running("app.one");
        CoreFixture.bindable();
        // A clean 30000 ms ago is inside the 60000 ms window, so the activity closes right away
        // with the already-cleaned toast, and the null background package shows nothing was
        // killed.
        prefs.edit().putLong("time_last_clean", System.currentTimeMillis() - 30000).commit();
        Activity activity = Robolectric.buildActivity(TranperentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(text(R.string.your_device_has_been_cleaned), ShadowToast.getTextOfLatestToast());
        assertEquals(null, CoreFixture.activityManager().getBackgroundPackage());
    }

    /** The shortcut's action reaches ShortCutActivity, which cleans and closes with the toast (one icon to fly). */
    @Test
    public void shortcutActionBoosts() {
        AppCache.appIcons = new Drawable[]{new ColorDrawable()};
        CoreFixture.running("app.one", "app.two");
        CoreFixture.bindable();
        // The component is resolved from the action and default category through the package
        // manager; if the manifest stops mapping that action to an activity, resolveActivity
        // returns null and the test fails here.
        Intent shortcut = new Intent("com.superclean.boost.shortcut").addCategory(Intent.CATEGORY_DEFAULT);
        shortcut.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(shortcut, 0).getComponentInfo().getComponentName());
        Activity activity = Robolectric.buildActivity(ShortCutActivity.class, shortcut).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow keeps only the last package killed, so app.two shows the kills reached the
        // second of the two running apps.
        assertEquals("app.two", CoreFixture.activityManager().getBackgroundPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(text(R.string.cleaned_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}

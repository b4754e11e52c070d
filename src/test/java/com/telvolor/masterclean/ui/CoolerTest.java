/*
 * Robolectric tests for the cooler screens. CoolActivity reads the battery temperature from a
 * sticky ACTION_BATTERY_CHANGED intent and, depending on the intent action (scan, complete or
 * cooldone), shows a temperature band and a button that either moves on or closes.
 * CoolerDetectActivity lists the running apps from CoreService, and Cool Now kills the ticked
 * ones. CoolerAnimationActivity then stamps the cool-down time, stops the service and returns to
 * CoolActivity with cooldone. The battery helper must post its reading before a screen is built.
 * The idle helper moves the main looper clock past the timed steps.
 */
package com.telvolor.masterclean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.bean.ProcessInfo;
import com.telvolor.masterclean.service.CoreFixture;
import com.telvolor.masterclean.service.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoolerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * EXTRA_TEMPERATURE is given in tenths of a degree Celsius, so 380 means 38.0; the broadcast
     * is sticky, so a receiver registered later still gets the latest value.
     */
    private void battery(int tenths) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The "scan" action: after the sweep the battery reading shows in the so-hot band, and the button opens the detector. */
    @Test
    public void scanShowsBandAndOpensDetector() {
        // A reading of 38.0 must land in the so-hot band, and the same value, within 0.5, must be
        // handed to the detector as the temperature extra.
        battery(380);
        CoolActivity activity = Robolectric.buildActivity(CoolActivity.class, new Intent("scan")).setup().get();
        TextView button = activity.findViewById(R.id.buttonOverheating);
        idle(4);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(app.getString(R.string.Temperature_Status_So_Hot), ((TextView) activity.findViewById(R.id.status_battery)).getText().toString());
        assertEquals(app.getString(R.string.Detect_Overheating_Apps), button.getText().toString());
        button.performClick();
        Intent detect = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolerDetectActivity.class.getName(), detect.getComponent().getClassName());
        assertEquals(38.0, detect.getDoubleExtra("temperature", 0), 0.5);
        assertTrue(activity.isFinishing());
    }

    /** The "complete" action: the cooled reading, the button closes; Up closes through the interstitial stand-in. */
    @Test
    public void completeShowsCooledReadingAndCloses() {
        battery(330);
        CoolActivity activity = Robolectric.buildActivity(CoolActivity.class, new Intent("complete")).setup().get();
        idle(4);
        assertEquals(app.getString(R.string.Temperature_Status_Just_Cool), ((TextView) activity.findViewById(R.id.status_battery)).getText().toString());
        // The battery reports 33.0, yet the shown value starts with 30., so the complete screen
        // shows a figure below the raw reading.
        assertTrue(((TextView) activity.findViewById(R.id.temperature)).getText().toString().startsWith("30."));
        activity.findViewById(R.id.buttonOverheating).performClick();
        assertTrue(activity.isFinishing());

        // A separate screen with the cooldone action checks that Up alone closes it.
        CoolActivity other = Robolectric.buildActivity(CoolActivity.class, new Intent("cooldone")).setup().get();
        other.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(other.isFinishing());
    }

    /** Leaving the cooler ends its readout: a new battery reading no longer reaches the closed screen. */
    @Test
    public void destroyedCoolerStopsReadout() {
        battery(330);
        ActivityController<CoolActivity> controller = Robolectric.buildActivity(CoolActivity.class, new Intent("complete")).setup();
        idle(4);
        TextView temperature = controller.get().findViewById(R.id.temperature);
        // The screen is taken through pause, stop and destroy before the new 30.0 reading, and the
        // text that was kept must still hold the value from before destroy.
        controller.pause().stop().destroy();
        battery(300);
        idle(4);
        assertTrue(temperature.getText().toString().startsWith("30."));
    }

    /** The hot band colours, the running apps all ticked, Cool Now kills them and opens the animation. */
    @Test
    public void detectorListsAppsAndCools() {
        CoreFixture.running("app.one", "app.two");
        CoreFixture.bindable();
        // A temperature of 36.0 must pick the hot band, shown in both the caption and the
        // hot_battery background colour.
        CoolerDetectActivity activity = Robolectric.buildActivity(CoolerDetectActivity.class,
                new Intent().putExtra("temperature", 36.0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.Temperature_Status_Hot), ((TextView) activity.findViewById(R.id.textCaption)).getText().toString());
        assertEquals(app.getColor(R.color.hot_battery), ((ColorDrawable) activity.findViewById(R.id.relativeTemperature).getBackground()).getColor());
        ListView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Rows start ticked, so without the untick below both apps would be killed.
        assertTrue(((ProcessInfo) list.getAdapter().getItem(0)).checked);
        // A tap on a ticked row's check mark unticks it, and Cool now leaves that app alone.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cbKill).performClick();
        assertFalse(((ProcessInfo) list.getAdapter().getItem(1)).checked);
        activity.findViewById(R.id.buttonOverheating).performClick();
        // The last package killed is app.one, so the unticked app.two was skipped.
        assertEquals("app.one", CoreFixture.activityManager().getBackgroundPackage());
        assertEquals(CoolerAnimationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Stamps last_time_cool_down, stops CoreService and returns to the cooler with "cooldone". */
    @Test
    public void animationStopsServiceAndReturns() {
        // bindable returns the service instance so the test can check afterwards that it stopped
        // itself.
        CoreService service = CoreFixture.bindable();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_sound", true).commit();
        CoolerAnimationActivity activity = Robolectric.buildActivity(CoolerAnimationActivity.class).setup().get();
        // The cool-down stamp is written when the screen is set up, before any time passes.
        assertTrue(System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(app).getLong("last_time_cool_down", 0) < 60000);
        // The service is stopped within the first second, and the return to the cooler follows
        // within 5 more seconds.
        idle(1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        idle(5);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("cooldone", back.getAction());
        assertTrue(activity.isFinishing());
    }
}

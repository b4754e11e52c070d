/*
 * Exercises the FloatingButtonClean bubble service by feeding MotionEvents straight to its
 * floatingView. The static lastClickTime and dismissCount outlive service instances, so reset
 * zeroes both. Tests also zero lastClickTime again before any new press that must not pair with an
 * earlier one. Default shared preferences carry the clean count and the enable_widget flag from
 * one start to the next. The ScreenOnService test checks the restart path after the screen turns
 * back on. Real view animations are switched on for every test and off again in restoreAnimations.
 */
package com.telvolor.masterclean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.ui.MainActivity;
import com.telvolor.masterclean.ui.TranperentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void reset() {
        // Two presses close together count as a double tap. A leftover timestamp could pair with
        // this test's first press.
        ReflectionHelpers.setStaticField(FloatingButtonClean.class, "lastClickTime", 0L);
        // Counts drops toward turning the widget off.
        ReflectionHelpers.setStaticField(FloatingButtonClean.class, "dismissCount", 0);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 1000 available of 4000 leaves 3000 in use, shown on the bubble as 75%.
        info.totalMem = 4000;
        info.availMem = 1000;
        CoreFixture.activityManager().setMemoryInfo(info);
        // The stand-in animation runner cannot animate a window's root view (circleView).
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void restoreAnimations() {
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * Each call builds a new service instance; the static fields and preferences persist across
     * these calls.
     */
    private FloatingButtonClean start() {
        return Robolectric.buildService(FloatingButtonClean.class).create().startCommand(0, 1).get();
    }

    /**
     * Coordinates are passed as the event position, and down and event times are both 0.
     */
    private static void touch(FloatingButtonClean bubble, int action, float x, float y) {
        bubble.floatingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private String nextActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** The bubble shows RAM in use; a double tap opens the boost, every 4th clean the main screen. */
    @Test
    public void doubleTapOpensBoostAndEveryFourthTheMainScreen() {
        FloatingButtonClean bubble = start();
        // Starting the bubble also starts ScreenOnService.
        assertEquals(ScreenOnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("75%", ((TextView) bubble.floatingView.findViewById(R.id.ramUsed)).getText().toString());
        // Two downs with no up between them make a double tap.
        touch(bubble, MotionEvent.ACTION_DOWN, 5, 5);
        touch(bubble, MotionEvent.ACTION_DOWN, 5, 5);
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(TranperentActivity.class.getName(), boost.getComponent().getClassName());
        // Opened from the bubble, the extra is true; the main screen's button sets it false.
        assertTrue(boost.getBooleanExtra("open_by_service", false));
        assertTrue(shadowOf(bubble).isStoppedBySelf());

        // With 3 cleans already counted, the next double tap is the fourth and goes to the main
        // screen.
        prefs.edit().putLong("count_clean_by_floatingciew", 3).commit();
        ReflectionHelpers.setStaticField(FloatingButtonClean.class, "lastClickTime", 0L);
        bubble = start();
        touch(bubble, MotionEvent.ACTION_DOWN, 5, 5);
        touch(bubble, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(MainActivity.class.getName(), nextActivity());
    }

    /** A drop low dismisses the bubble; the second dismissal turns the widget off for later starts. */
    @Test
    public void dropLowDismissesThenTurnsWidgetOff() {
        for (int i = 0; i < 2; i++) {
            ReflectionHelpers.setStaticField(FloatingButtonClean.class, "lastClickTime", 0L);
            FloatingButtonClean bubble = start();
            // A vertical drag to y 5000 ends the gesture far down the screen.
            touch(bubble, MotionEvent.ACTION_DOWN, 0, 0);
            touch(bubble, MotionEvent.ACTION_MOVE, 0, 5000);
            touch(bubble, MotionEvent.ACTION_UP, 0, 5000);
            // Every drop stops the service, including the first.
            assertTrue(shadowOf(bubble).isStoppedBySelf());
        }
        // After the second drop, enable_widget is stored as false.
        assertFalse(prefs.getBoolean("enable_widget", true));
        // Dismissing starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // With the widget off, a later start stops at once.
        assertTrue(shadowOf(start()).isStoppedBySelf());
    }

    /** ScreenOnService brings the bubble back on screen-on. */
    @Test
    public void screenOnRestartsBubble() {
        // Creating the service registers its receiver; idling delivers the screen-on broadcast to
        // it.
        Robolectric.buildService(ScreenOnService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FloatingButtonClean.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** A cancelled drag may be followed by a new press; a release on the right slides the whole button on screen. */
    @Test
    public void pressAfterCancelledDragThenSlideRightStaysOnScreen() throws Exception {
        FloatingButtonClean bubble = start();
        // Idling lets the window lay out, so floatingView has a width and layout params.
        shadowOf(Looper.getMainLooper()).idle();
        touch(bubble, MotionEvent.ACTION_DOWN, 0, 0);
        touch(bubble, MotionEvent.ACTION_CANCEL, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The earlier press must not pair with the next one as a double tap.
        ReflectionHelpers.setStaticField(FloatingButtonClean.class, "lastClickTime", 0L);
        touch(bubble, MotionEvent.ACTION_DOWN, 0, 0);
        int width = display().getWidth(), y = ((WindowManager.LayoutParams) bubble.floatingView.getLayoutParams()).y;
        // Width - 70 puts the release near the right edge; y moves only 10 from the bubble's
        // start.
        touch(bubble, MotionEvent.ACTION_MOVE, width - 70, y + 10);
        touch(bubble, MotionEvent.ACTION_UP, width - 70, y + 10);
        // Lets the release start its slide, then join waits for moveThread to finish before the
        // final position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        bubble.moveThread.join();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.floatingView.getLayoutParams();
        // The bubble's right edge must end within the display width.
        assertTrue(params.x + bubble.floatingView.getWidth() <= width);
    }

    /** A drop on the centre stops the pulse timer that entering the centre started. */
    @Test
    public void centreDropStopsPulseTimer() {
        FloatingButtonClean bubble = start();
        shadowOf(Looper.getMainLooper()).idle();
        touch(bubble, MotionEvent.ACTION_DOWN, 0, 0);
        // Target for the bubble's top-left corner so that it sits centred. For a 320-wide display
        // and a 60-wide bubble, x = 160 - 30 = 130.
        int half = bubble.floatingView.getWidth() / 2;
        int x = display().getWidth() / 2 - half, y = display().getHeight() / 2 - half;
        int startY = ((WindowManager.LayoutParams) bubble.floatingView.getLayoutParams()).y;
        // The first move enters the centre and starts the pulse timer; idling lets its posted work
        // run before the drop.
        touch(bubble, MotionEvent.ACTION_MOVE, x, y + startY);
        touch(bubble, MotionEvent.ACTION_MOVE, x, y + startY);
        shadowOf(Looper.getMainLooper()).idle();
        touch(bubble, MotionEvent.ACTION_UP, x, y + startY);
        assertEquals(TranperentActivity.class.getName(), nextActivity());
        // Timer.schedule throws IllegalStateException on a cancelled Timer, so a schedule that
        // succeeds means the timer was not stopped.
        Timer pulse = ReflectionHelpers.getField(bubble, "pulseTimer");
        try {
            pulse.schedule(new TimerTask() { public void run() { } }, 0);
            fail("pulse timer still running");
        } catch (IllegalStateException expected) {
        }
    }

    private Display display() {
        return ((WindowManager) app.getSystemService(Application.WINDOW_SERVICE)).getDefaultDisplay();
    }
}

/*
 * Tests Splash's five second countdown. The skip label counts down once a second. MainActivity is
 * started and Splash finishes either when the count ends or when the label is tapped, and back
 * presses are ignored while it shows.
 */
package com.telvolor.masterclean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.bestanti.phoneboots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void countdownOpensMainAfterFiveSeconds() {
        Splash activity = Robolectric.setupActivity(Splash.class);
        TextView skip = activity.findViewById(R.id.myTextViewSkip);
        assertEquals("Skip at 5", skip.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Skip at 4", skip.getText().toString());
        // One second in, nothing has been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Five more seconds bring the clock to 6 s, past the end of the five second count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensMainAndBackIsIgnored() {
        Splash activity = Robolectric.setupActivity(Splash.class);
        // onBackPressed leaves the activity running, so back cannot close the splash early.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.myTextViewSkip).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

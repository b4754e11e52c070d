/*
 * Checks FingerGuideDialog in a bare Activity. It shows the given description and moves the list
 * and the finger upward in a loop. On OK it reports progress 1 to the callback and dismisses,
 * after which the animation no longer moves.
 */
package com.telvolor.masterclean.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bestanti.phoneboots.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FingerGuideDialogTest {

    @Test
    public void guideLoopsUntilOkReportsProgress() {
        // A paused choreographer with 16 ms frames ties animation frames to looper time, so idling
        // the looper advances the guide.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> progress = new ArrayList<>();
        // progress::add collects every value the dialog reports.
        FingerGuideDialog dialog = new FingerGuideDialog(activity, true, null, "Turn it on", progress::add);
        dialog.show();
        assertEquals("Turn it on", ((TextView) dialog.findViewById(R.id.txt_des)).getText().toString());

        View list = dialog.findViewById(R.id.list);
        // Idles in 100 ms steps, for 2 s at most, until the list has moved off zero.
        for (int i = 0; i < 20 && list.getTranslationY() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(list.getTranslationY() < 0);
        assertTrue(dialog.findViewById(R.id.iv_finger).getTranslationY() < 0);

        dialog.findViewById(R.id.ok_button).performClick();
        // One tap on OK must report exactly one value, 1.
        assertEquals(1, progress.size());
        assertEquals(1, (int) progress.get(0));
        assertFalse(dialog.isShowing());
        // Dismissed, the guide stops where it was.
        float y = list.getTranslationY();
        // Two more seconds of looper time must leave the list where it stood at dismissal.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(y, list.getTranslationY(), 0);
    }
}

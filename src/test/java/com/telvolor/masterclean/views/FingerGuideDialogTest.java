package com.telvolor.masterclean.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bestanti.phoneboots.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FingerGuideDialogTest {

    @Test
    public void guideLoopsUntilOkReportsProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> progress = new ArrayList<>();
        FingerGuideDialog dialog = new FingerGuideDialog(activity, true, null, "Turn it on", progress::add);
        dialog.show();
        assertEquals("Turn it on", ((TextView) dialog.findViewById(R.id.txt_des)).getText().toString());

        ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.item_inside).getVisibility());
        ShadowLooper.idleMainLooper(4000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, dialog.findViewById(R.id.item_inside).getVisibility());

        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(1, progress.size());
        assertEquals(1, (int) progress.get(0));
        assertFalse(dialog.isShowing());
    }
}

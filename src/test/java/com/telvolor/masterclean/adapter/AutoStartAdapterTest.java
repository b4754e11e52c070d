/*
 * Checks the auto-start switch in AutoStartAdapter for one enabled item. The click returns before
 * any result, and the outcome arrives later as a toast. The toast text depends on whether root is
 * available on the machine running the test.
 */
package com.telvolor.masterclean.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.model.StartupItem;
import com.telvolor.masterclean.util.RootShell;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoStartAdapterTest {

    /**
     * The switch runs "pm disable" as root. Off a device there is no pm, so with su
     * the command fails and the app stays enabled; without su the root prompt shows.
     */
    @Test
    public void switchRunsPmAsRootAndReportsFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartupItem item = new StartupItem(new ColorDrawable(), "Notes", "com.example.notes", "com.example.notes", true);
        AutoStartAdapter adapter = new AutoStartAdapter(context, Collections.singletonList(item), null);
        // The row is obtained through getView, as a list would obtain it, and the switch is read
        // as a TextView for its label.
        TextView toggle = adapter.getView(0, null, new FrameLayout(context)).findViewById(R.id.disable_switch);
        assertEquals("Enable", toggle.getText().toString());
        toggle.performClick();
        // The root check and pm run off the main thread, so the click returns before their outcome.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds in all, idling the main looper
        // on each pass so a toast posted from the background work gets shown. The loop stops at
        // the first toast.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The item stays enabled in both branches below.
        assertTrue(item.isEnabled());
        String toast = ShadowToast.getTextOfLatestToast();
        if (RootShell.isRootAvailable()) {
            // With root present, the item label is joined directly to the failure message, with no
            // space between them.
            assertEquals("NotesSuppression fails", toast);
        } else {
            assertTrue(toast.startsWith("This feature requires access to the system root privileges"));
        }
    }
}

/*
 * Shows ProgressDialogFragment on a plain Activity and checks that the dialog it builds is
 * indeterminate, shows the message passed to newInstance, and changes that message in place
 * through updateMessage.
 */
package com.telvolor.masterclean.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bestanti.phoneboots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogFragmentTest {

    @Test
    public void showsMessageAndUpdatesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogFragment fragment = ProgressDialogFragment.newInstance(R.drawable.ic_loading_small, "Scanning");
        fragment.show(activity.getFragmentManager(), "progress");
        // show only commits a fragment transaction. Executing it now creates and shows the dialog,
        // without which getDialog would return null.
        activity.getFragmentManager().executePendingTransactions();
        ProgressDialog dialog = (ProgressDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.isIndeterminate());
        assertEquals("Scanning", shadowOf(dialog).getMessage().toString());

        fragment.updateMessage("Almost done");
        // The same dialog object is checked again, so the message is replaced rather than a new
        // dialog shown.
        assertEquals("Almost done", shadowOf(dialog).getMessage().toString());
    }
}

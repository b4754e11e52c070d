/*
 * Checks the update dialog, a singleton that takes its message and link from the ad_config
 * preferences. An optional update offers a link and a cancel button, while a forced update changes
 * the message. setUp clears the singleton by reflection, so each test starts from a dialog built
 * on its own activity.
 */
package garvivio.bananaone.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.bestanti.phoneboots.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Field f = UpdateDialog.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the text the dialog shows as its message.
     */
    private String message(UpdateDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.myTextViewMsg)).getText().toString();
    }

    @Test
    public void optionalUpdateOpensLinkAndCancelDismisses() {
        // The .invalid domain never resolves; the link only has to come back as the intent data.
        activity.getSharedPreferences("ad_config", 0).edit().putString("update_url", "https://updates.invalid/app").commit();
        UpdateDialog dialog = UpdateDialog.getInstance(activity);
        dialog.show();
        assertEquals(activity.getString(R.string.suggest_update), message(dialog));
        // Update starts a view of update_url and dismisses the dialog.
        dialog.findViewById(R.id.myButtonUpdate).performClick();
        assertEquals("https://updates.invalid/app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        dialog.show();
        // For an optional update, cancel dismisses without finishing the activity.
        dialog.findViewById(R.id.myButtonCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void laterActivityShowsTheDialogInItsOwnWindow() {
        // The singleton is first made with an activity that is then destroyed; the next
        // getInstance with a live activity must build on that one, or show would target a dead
        // window.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        UpdateDialog.getInstance(first.get());
        first.destroy();
        UpdateDialog dialog = UpdateDialog.getInstance(activity);
        dialog.show();
        // The dialog's context wraps the activity, so its base context is compared.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    @Test
    public void forcedUpdateTellsTheUserToUpdate() {
        // update_type 1 marks a forced update; the message is checked without show, so it must be
        // set when the dialog is built.
        activity.getSharedPreferences("ad_config", 0).edit().putInt("update_type", 1).commit();
        UpdateDialog dialog = UpdateDialog.getInstance(activity);
        assertEquals(activity.getString(R.string.force_update), message(dialog));
    }
}

/*
 * Checks the rating dialog: it first asks for a rating, and once the user has rated it becomes an
 * exit prompt with the rate button hidden. AdConfig holds the rated flag and the prompt time that
 * the dialog reads, so the second test sets an old prompt time to bring the rating prompt back.
 */
package garvivio.bananaone.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bestanti.phoneboots.R;

import garvivio.bananaone.util.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    @Test
    public void asksForRatingThenOffersExitOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatingDialog dialog = new RatingDialog(activity, RatingDialog.RatingType.TYPE_1, true);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = dialog.findViewById(R.id.myTextViewTitle);
        assertEquals(activity.getString(R.string.rate_this_app), title.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rateMe).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.myNativeAdsLayout).getVisibility());

        // Rating dismisses the dialog, opens the store page for this package and stores the rated
        // flag.
        dialog.findViewById(R.id.rateMe).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(AdConfig.getInstance(activity).isRated());

        // title is the view fetched before, so showing again must update the same views in place.
        dialog.show();
        assertEquals(activity.getString(R.string.exit_app), title.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.rateMe).getVisibility());
        // Close only dismisses; the activity keeps running until exit is pressed.
        dialog.findViewById(R.id.myButtonClose).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.show();
        dialog.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratedUserIsAskedAgainAfterHalfAnHour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdConfig config = AdConfig.getInstance(activity);
        config.setRated(true);
        // A prompt time 31 minutes back is just past the half-hour window, so a rated user sees
        // the rate button again.
        config.setRatePromptTime(System.currentTimeMillis() - 31 * 60 * 1000L);
        RatingDialog dialog = new RatingDialog(activity, RatingDialog.RatingType.TYPE_2, false);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rateMe).getVisibility());
    }
}

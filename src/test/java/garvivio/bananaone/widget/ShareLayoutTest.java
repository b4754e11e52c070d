/*
 * Checks that the share row shows the title and icon given as shareTitle and shareSrc attributes,
 * and falls back to the ad_share string when built without attributes.
 */
package garvivio.bananaone.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bestanti.phoneboots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareLayoutTest {

    @Test
    public void showsIconAndTitleFromAttributesOrItsDefaults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The icon is a resource reference, so it is checked through the drawable's source
        // resource id rather than its pixels.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shareTitle, "Tell a friend")
                .addAttribute(R.attr.shareSrc, "@drawable/setting_on").build();
        ShareLayout share = new ShareLayout(activity, attrs);
        assertEquals("Tell a friend", ((TextView) share.findViewById(R.id.myTextViewTitle)).getText().toString());
        ImageButton button = share.findViewById(R.id.myButtonActionShare);
        assertEquals(R.drawable.setting_on, shadowOf(button.getDrawable()).getCreatedFromResId());

        // The one-argument constructor has no attributes, so the default title must be used.
        ShareLayout plain = new ShareLayout(activity);
        assertEquals(activity.getString(R.string.ad_share),
                ((TextView) plain.findViewById(R.id.myTextViewTitle)).getText().toString());
    }
}

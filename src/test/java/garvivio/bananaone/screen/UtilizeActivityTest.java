/*
 * Tests the house-ad screen end to end: the app's showCustomAd starts UtilizeActivity, which pages
 * through the MoreApp items. Tapping a card's action opens its link with the {SOURCE} and
 * {ADS_TYPE} placeholders filled in, and returning to the screen finishes it and reports true to
 * the listener given to showCustomAd.
 */
package garvivio.bananaone.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bestanti.phoneboots.R;

import garvivio.bananaone.app.BananaApp;
import garvivio.bananaone.widget.cardpager.NativeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UtilizeActivityTest {
    /**
     * Two items: only the first link has both placeholders, so its card shows how they are filled.
     */
    static final String ADS = "{\"items\":[{\"title\":\"Cleaner\",\"icon\":\"\",\"pk\":\"a\",\"short\":\"Fast\","
            + "\"go\":\"https://ads.invalid/go?s={SOURCE}&t={ADS_TYPE}\"},"
            + "{\"title\":\"Lock\",\"icon\":\"\",\"pk\":\"b\",\"short\":\"Safe\",\"go\":\"https://ads.invalid/b\"}]}";

    @Test
    public void houseAdCardOpensFilledLinkAndClosesOnReturn() {
        BananaApp app = (BananaApp) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MoreApp", ADS).commit();
        List<Boolean> finished = new ArrayList<>();
        app.showCustomAd(finished::add);
        // The started intent is reused to launch the activity as the app would.
        Intent intent = shadowOf(app).getNextStartedActivity();

        ActivityController<UtilizeActivity> controller = Robolectric.buildActivity(UtilizeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        UtilizeActivity activity = controller.get();
        // The pager is the content view's first child; its adapter may be the native or the slider
        // one, and the expected ADS_TYPE value follows from which it is.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        String type = pager.getAdapter() instanceof NativeAdapter ? "native" : "slider";
        View page = pager.getChildAt(0);
        assertEquals("Cleaner", ((TextView) page.findViewById(R.id.myTextViewTitle)).getText().toString());

        page.findViewById(R.id.myButtonAction).performClick();
        assertEquals("https://ads.invalid/go?s=1&t=" + type, shadowOf(activity).getNextStartedActivity().getDataString());
        // Pausing for the opened link and resuming counts as the user's return, which finishes the
        // screen and calls back true once.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(1, finished.size());
        assertTrue(finished.get(0));
    }
}

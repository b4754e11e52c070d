/*
 * Tests the ad card pager: while a page scrolls, CardPageListener raises the leaving and the
 * coming card in proportion to the scroll offset. It also checks that a plain slider card opens
 * its link with the ad type filled in.
 */
package garvivio.bananaone.widget.cardpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.bestanti.phoneboots.R;

import garvivio.bananaone.model.AdItem;
import garvivio.bananaone.widget.infinitecycleviewpager.adapter.PlainSliderAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardPagerTest {
    /**
     * Only the first item's link carries the {ADS_TYPE} placeholder, so it shows how the slider
     * fills it.
     */
    private final List<AdItem> items = Arrays.asList(
            new AdItem("A", "", "a", "Get", "https://ads.invalid/a?t={ADS_TYPE}", 4),
            new AdItem("B", "", "b", "Get", "https://ads.invalid/b", 3));

    @Test
    public void scrollingRaisesTheLeavingAndComingCards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        SliderAdapter adapter = new SliderAdapter(activity, items);
        pager.setAdapter(adapter);
        CardPageListener listener = new CardPageListener(pager, adapter);
        // Lets the pager build its pages so the adapter's card views exist before the scroll.
        shadowOf(Looper.getMainLooper()).idle();
        float base = adapter.getBaseElevation();
        // At offset 0.25 the leaving card 0 gains base × 7 × 0.75 and the coming card 1 gains base
        // × 7 × 0.25 over the base; with base 2 they read 12.5 and 5.5.
        listener.onPageScrolled(0, 0.25f, 0);
        assertEquals(base + base * 7 * 0.75f, adapter.getCardView(0).getCardElevation(), 0.01f);
        assertEquals(base + base * 7 * 0.25f, adapter.getCardView(1).getCardElevation(), 0.01f);
    }

    @Test
    public void plainSliderCardOpensItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlainSliderAdapter adapter = new PlainSliderAdapter(activity, items);
        // Builds the page for position 0 directly, so no pager is needed.
        View page = (View) adapter.instantiateItem(new FrameLayout(activity), 0);
        page.findViewById(R.id.cardView).performClick();
        // The plain slider fills {ADS_TYPE} with slider.
        assertEquals("https://ads.invalid/a?t=slider", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

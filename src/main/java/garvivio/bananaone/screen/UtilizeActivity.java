/*
 * Full-screen activity that shows the stored house ads in a ViewPager, using either the native or
 * the slider card adapter, chosen at random with equal odds. With no stored ads it finishes at
 * once, before any view is set. After a card's link is opened, setLinkClicked(true) makes the next
 * onResume close the activity. Every finish reports to the app's finish listener whether the cards
 * were actually shown.
 */
package garvivio.bananaone.screen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import garvivio.bananaone.app.BananaApp;
import garvivio.bananaone.model.AdItem;
import garvivio.bananaone.util.AdNetworkChooser;
import garvivio.bananaone.util.AdViewUtils;
import garvivio.bananaone.widget.cardpager.CardPageListener;
import garvivio.bananaone.widget.cardpager.NativeAdapter;
import garvivio.bananaone.widget.cardpager.SliderAdapter;

import java.util.List;

/**
 * The custom (house) interstitial: the house ads as native or slider cards. It closes when the user
 * comes back from an opened link, and its end is reported to the app's finish listener.
 */
public class UtilizeActivity extends Activity {

    /**
     * Set through setLinkClicked; read on each onResume, so it takes effect when the user comes
     * back.
     */
    private boolean linkClicked;
    /**
     * True only once the pager has an adapter; stays false when onCreate ends early with no ads,
     * and that false is what finish reports.
     */
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<AdItem> items = AdViewUtils.getAdItems(this);
        if (items.isEmpty()) {
            finish();
            return;
        }
        ViewPager pager = new ViewPager(this);
        setContentView(pager);
        // randomInt(0, 1) returns 0 or 1, so each adapter kind is picked about half the time.
        if (AdNetworkChooser.randomInt(0, 1) == 0) {
            NativeAdapter adapter = new NativeAdapter(this, items);
            pager.setAdapter(adapter);
            new CardPageListener(pager, adapter);
        } else {
            SliderAdapter adapter = new SliderAdapter(this, items);
            pager.setAdapter(adapter);
            new CardPageListener(pager, adapter);
        }
        shown = true;
    }

    public void setLinkClicked(boolean linkClicked) {
        this.linkClicked = linkClicked;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (linkClicked) finish();
    }

    /**
     * Runs on every exit path, including the empty-list case in onCreate and the return from an
     * opened link; the listener may be unset, hence the null check.
     */
    @Override
    public void finish() {
        super.finish();
        BananaApp.OnFinishListener listener = ((BananaApp) getApplication()).getFinishListener();
        if (listener != null) listener.onFinish(shown);
    }
}

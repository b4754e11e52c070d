/*
 * Robolectric tests of the memory clean flow. MemoryCleanActivity lists the running apps from the
 * CoreFixture activity manager and kills the ticked ones, then passes amounts to CleanCompleted.
 * The animated result screen is checked on its own for clean set to true and to false. The @Before
 * method gives every test 4000 total and 1000 available memory and marks the fixture bindable, and
 * the expected numbers rest on those values.
 */
package com.telvolor.masterclean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.service.CoreFixture;
import com.telvolor.masterclean.util.StorageUtils;
import com.telvolor.masterclean.views.WaveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MemoryCleanTest {

    @Before
    public void memory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // With 1000 of 4000 available, the used share is 1 - 1000 / 4000 = 0.75, the water level
        // that resultAnimatesToFreedAmount expects.
        info.totalMem = 4000;
        info.availMem = 1000;
        CoreFixture.activityManager().setMemoryInfo(info);
        CoreFixture.bindable();
    }

    /** All running apps listed and ticked; an unticked one survives; the result screen gets the amounts. */
    @Test
    public void cleanKillsTickedAppsAndOpensResult() {
        // Both packages are running before the activity is built, so its list must show exactly
        // two rows.
        CoreFixture.running("app.one", "app.two");
        MemoryCleanActivity activity = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Every row starts ticked, so a click on the choice of row 1 unticks app.two and leaves
        // only app.one to be killed.
        list.getAdapter().getView(1, null, list).findViewById(R.id.choice_radio).performClick();
        activity.findViewById(R.id.buttonClean).performClick();

        // app.one reported as the background package, with app.two absent, shows that the ticked
        // app went and the unticked one was spared.
        assertEquals("app.one", CoreFixture.activityManager().getBackgroundPackage());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanCompleted.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("clean", false));
        // freeable comes through as 0 and valiable as the 1000 available set in memory(). The
        // extra names are spelled the way the activities read them.
        assertEquals(0, result.getLongExtra("freeable", -1));
        assertEquals(1000, result.getLongExtra("valiable", -1));
        assertTrue(activity.isFinishing());
    }

    /** clean=true fills the wave to the used share and shows the freed amount after the count. */
    @Test
    public void resultAnimatesToFreedAmount() {
        // 5L << 20 is 5 MiB, 5242880 bytes, which must show in the amount row as
        // StorageUtils.formatSize renders it.
        Intent intent = new Intent().putExtra("clean", true).putExtra("freeable", 5L << 20).putExtra("valiable", 1000L);
        CleanCompleted activity = Robolectric.buildActivity(CleanCompleted.class, intent).setup().get();
        View message = activity.findViewById(R.id.mesage);
        // At 3 s the count is still running, so the message stays gone. Four more seconds, 7 s in
        // all, let it end and show the message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, message.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(StorageUtils.formatSize(5L << 20), ((TextView) activity.findViewById(R.id.ramCleaned)).getText().toString());
        assertEquals(0.75f, ((WaveView) activity.findViewById(R.id.wave)).getWaterLevel(), 0.001f);
        activity.findViewById(R.id.buttonOK).performClick();
        assertTrue(activity.isFinishing());
    }

    /** clean=false shows the result at once, without the amount row. */
    @Test
    public void resultWithoutCleanShowsAtOnce() {
        CleanCompleted activity = Robolectric.buildActivity(CleanCompleted.class, new Intent().putExtra("clean", false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mesage).getVisibility());
        // Without a clean the amount row is INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cleanedRam).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonOK).getVisibility());
    }
}

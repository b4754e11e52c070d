/*
 * Covers the app manager's two tabs, the tool box's tiles and its stored "MoreApp" list, and the
 * screen shown after an app is installed. Apps are placed in the PackageManager shadow with
 * BatterySaverTest.install (package, label, flags). Stored data is written to SharedPrefs or
 * default shared preferences before an activity is built, because the screens read it during
 * setup. started clicks a view and returns the class name of the activity it started.
 */
package com.telvolor.masterclean.ui;

import static com.telvolor.masterclean.ui.BatterySaverTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.prefs.SharedPrefs;
import com.telvolor.masterclean.adapter.AutoStartAdapter;
import com.telvolor.masterclean.model.StartupItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Reads the page's AutoStartAdapter items, which relies on the page's root view being a
     * ListView.
     */
    private static List<String> names(Fragment page) {
        List<String> names = new ArrayList<>();
        for (StartupItem item : ((AutoStartAdapter) ((ListView) page.getView()).getAdapter()).items) names.add(item.getName());
        return names;
    }

    /**
     * No looper idle here, so the click must start its activity synchronously. A click that starts
     * nothing causes a NullPointerException.
     */
    private static String started(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Installed and system apps on two tabs; Up closes through the ad stand-in. */
    @Test
    public void appManagerListsInstalledAndSystemAppsOnTabs() {
        // Flags decide the tab: 0 goes to installed apps, FLAG_SYSTEM to system apps.
        install("com.example.notes", "Notes", 0);
        install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
        SoftwareManageActivity activity = Robolectric.buildActivity(SoftwareManageActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pagerFragmentTask);
        // The tab strip's first child holds one view per tab; index 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("System Apps", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        Fragment installed = null, system = null;
        // Pages are told apart by their "position" argument, and anything other than 0 is taken as
        // the system page. This assumes exactly two fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == 0) installed = f; else system = f;
        }
        assertTrue(names(installed).contains("Notes") && !names(installed).contains("Phone"));
        assertTrue(names(system).contains("Phone") && !names(system).contains("Notes"));

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    /** The four tiles, and the stored "MoreApp" rows that launch an installed app or open the link. */
    @Test
    public void toolBoxOpensToolsAndMoreApps() {
        install("com.example.notes", "Notes", 0);
        // Registers a launcher activity for the package so it can be launched; the Notes row must
        // start this exact component.
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Two items with fields title, icon, pk, short and go. Notes is installed and Chess is
        // not, which chooses launch versus opening the link below.
        SharedPrefs.put("MoreApp", "{\"items\":["
                + "{\"title\":\"Notes\",\"icon\":\"file:///none/n.png\",\"pk\":\"com.example.notes\",\"short\":\"Write\",\"go\":\"market://details?id=com.example.notes\"},"
                + "{\"title\":\"Chess\",\"icon\":\"file:///none/c.png\",\"pk\":\"com.example.chess\",\"short\":\"Play\",\"go\":\"market://details?id=com.example.chess\"}]}");
        ToolBoxActivity activity = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();

        assertEquals(BatterySaveActivity.class.getName(), started(activity, R.id.batterySaver));
        assertEquals(SoftwareManageActivity.class.getName(), started(activity, R.id.managerApps));
        activity.findViewById(R.id.cool).performClick();
        Intent cool = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolActivity.class.getName(), cool.getComponent().getClassName());
        assertEquals("scan", cool.getAction());
        // The cool tile starts exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(ScanLargeFileActivity.class.getName(), started(activity, R.id.cleanlargefile));

        // The header shows when stored items exist.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_more_app).getVisibility());
        RecyclerView list = activity.findViewById(R.id.ListAppID);
        // Setup has laid out the list, so holders exist for both positions.
        View notes = list.findViewHolderForAdapterPosition(0).itemView;
        View chess = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Notes", ((TextView) notes.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Play", ((TextView) chess.findViewById(R.id.textDes)).getText().toString());
        notes.performClick();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        // An item whose package is not installed opens its "go" link with ACTION_VIEW.
        chess.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.chess"), view.getData());
    }

    /** Within a minute of a cool-down the cooler opens on "complete" alone; no stored apps hide the header. */
    @Test
    public void toolBoxCoolRuleAndEmptyMoreApps() {
        // A cool-down 10 s ago.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("last_time_cool_down", System.currentTimeMillis() - 10000).commit();
        ToolBoxActivity activity = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
        // With nothing stored under "MoreApp", the header is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_more_app).getVisibility());
        activity.findViewById(R.id.cool).performClick();
        // Only "complete" is sent, and no second activity follows.
        assertEquals("complete", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A newly installed app found safe gets its icon and "safe" text; the accept button closes the screen. */
    @Test
    public void installSuccessShowsSafeApp() {
        install("com.example.notes", "Notes", 0);
        // A specific drawable instance, so assertSame can prove the screen shows the app's own
        // icon.
        ColorDrawable icon = new ColorDrawable(0xFF4CAF50);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.example.notes", icon);
        // The package-added broadcast with the package URI is delivered when the looper idles, and
        // the receiver starts InstallSuccessActivity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InstallSuccessActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the receiver's own intent, so its extras reach the screen.
        InstallSuccessActivity activity = Robolectric.buildActivity(InstallSuccessActivity.class, intent).setup().get();
        assertSame(icon, ((ImageView) activity.findViewById(R.id.imgClean)).getDrawable());
        // The message uses the app's label.
        assertEquals("Notes is safe", ((TextView) activity.findViewById(R.id.textDetected)).getText().toString());
        activity.findViewById(R.id.btnAccept).performClick();
        assertTrue(activity.isFinishing());
    }
}

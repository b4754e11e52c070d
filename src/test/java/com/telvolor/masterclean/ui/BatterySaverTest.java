/*
 * Robolectric tests that walk the battery-saver flow: the app list built from installed packages,
 * the hibernation screen that passes the chosen apps to the accessibility service and counts
 * through them, an exit partway through, and the result screen. The install helper seeds the
 * shadow package manager before the list activity is built. The hibernation screen reads its apps
 * from the static BatterySaveActivity.selectedApps. The first test fills that list through the UI,
 * and the later tests assign it directly before building the screen. The broadcasts helper counts
 * intents the application has sent so far, so a timed step can be checked before and after it
 * fires.
 */
package com.telvolor.masterclean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.service.FloatingViewAccessibilityService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    /**
     * Registers a package with the shadow package manager so the activity's package query returns
     * it; flags picks the kind of app, and the first test uses FLAG_STOPPED and FLAG_SYSTEM to
     * keep two of four packages off the list.
     */
    static void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Builds a chosen app with only a package name and an icon, which is all the hibernation
     * screen needs to show one step per app.
     */
    static BatterySaveActivity.AppInfo app(String pkg) {
        BatterySaveActivity.AppInfo app = new BatterySaveActivity.AppInfo();
        app.packageName = pkg;
        app.icon = new ColorDrawable(0xFF2196F3);
        return app;
    }

    /**
     * Counts every broadcast with the given action sent since the test began, from any sender, so
     * a second EXIT would make the count 2.
     */
    static int broadcasts(String action) {
        int count = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) count++;
        }
        return count;
    }

    /** The stoppable user apps, ticked; the ticked ones go to hibernation and leave the list after. */
    @Test
    public void batterySaverHibernatesTickedApps() {
        install("com.example.notes", "Notes", 0);
        install("com.example.game", "Game", 0);
        // The stopped app and the system app are the ones expected to be left out, which is why
        // the list count below is 2 and not 4.
        install("com.example.idle", "Idle", ApplicationInfo.FLAG_STOPPED);
        install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
        BatterySaveActivity activity = Robolectric.buildActivity(BatterySaveActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listApps);
        assertEquals(2, list.getCount());
        // The row order isn't fixed, so the Notes position is looked up first; since every row
        // starts ticked, clicking Notes unticks it and leaves Game as the only ticked app.
        int notes = list.getItemAtPosition(0).toString().equals("Notes") ? 0 : 1;
        list.performItemClick(null, notes, notes);
        activity.findViewById(R.id.btnHibernate).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HibernateApplicationActivity.class.getName(), started.getComponent().getClassName());
        // count_app carries the number of ticked apps, here 1, and selectedApps holds just that
        // app with its icon.
        assertEquals(1, started.getExtras().getInt("count_app"));
        assertEquals(1, BatterySaveActivity.selectedApps.size());
        assertEquals("com.example.game", BatterySaveActivity.selectedApps.get(0).packageName);
        assertTrue(BatterySaveActivity.selectedApps.get(0).icon != null);

        // The list only drops hibernated apps on EMPTY_LISTVIEW, and the main looper must be idled
        // so the receiver runs before the count is read: 2 rows become 1, and Notes stays.
        activity.sendBroadcast(new Intent("EMPTY_LISTVIEW"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        assertEquals("Notes", list.getItemAtPosition(0).toString());
    }

    /** The service gets the total, each icon plays in turn with n/total, then EXIT. */
    @Test
    public void hibernateScreenStepsThroughAppsAndStopsService() {
        // The static list is set before the screen is built, and count_app 2 matches its size.
        BatterySaveActivity.selectedApps = Arrays.asList(app("com.example.a"), app("com.example.b"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HibernateApplicationActivity.class).putExtra("count_app", 2);
        HibernateApplicationActivity activity = Robolectric.buildActivity(HibernateApplicationActivity.class, intent).setup().get();

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(new ComponentName(activity, FloatingViewAccessibilityService.class), service.getComponent());
        assertEquals(2, service.getExtras().getInt("count_app"));

        TextView saving = activity.findViewById(R.id.tvSaving);
        // At 4 seconds the counter already reads 2/2 but EXIT hasn't gone out; after 6 more
        // seconds, 10 in all, it has been sent exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("2/2", saving.getText().toString());
        assertEquals(0, broadcasts("EXIT"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, broadcasts("EXIT"));
    }

    /** Exit after the first app goes back to the list and stops the service at once: the other two apps are left running. */
    @Test
    public void exitMidwayStopsTheServiceAtOnce() {
        BatterySaveActivity.selectedApps = Arrays.asList(app("com.example.a"), app("com.example.b"), app("com.example.c"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HibernateApplicationActivity.class).putExtra("count_app", 3);
        HibernateApplicationActivity activity = Robolectric.buildActivity(HibernateApplicationActivity.class, intent).setup().get();
        // The overlay permission is granted before the service runs its command, because here the
        // test drives the service itself with the intent the activity started.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<FloatingViewAccessibilityService> service = Robolectric.buildService(FloatingViewAccessibilityService.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Polls in 100 ms steps, up to 50 times (5 seconds), until the service has stopped its
        // first app; the shadow ActivityManager records the last package stopped.
        for (int i = 0; i < 50 && shadowOf(am).getBackgroundPackage() == null; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("com.example.a", shadowOf(am).getBackgroundPackage());

        // Both effects of Exit are checked right after the click with no idling, so the return to
        // the list and the service stop happen in the click itself.
        activity.findViewById(R.id.btnExit).performClick();
        assertEquals(BatterySaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(FloatingViewAccessibilityService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // After the service is destroyed and 10 seconds pass, the last stopped package is still
        // com.example.a, so b and c were never reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("com.example.a", shadowOf(am).getBackgroundPackage());
    }

    /** The result screen shows the count that "save" carries. */
    @Test
    public void completedScreenShowsSavedCount() {
        // The save extra of 3 must come out as the text 3 apps hibernated.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatteryCompletedActivity.class).putExtra("save", 3);
        BatteryCompletedActivity activity = Robolectric.buildActivity(BatteryCompletedActivity.class, intent).setup().get();
        assertEquals("3 apps hibernated", ((TextView) activity.findViewById(R.id.textSaved)).getText().toString());
    }
}

/*
 * Checks the polling app-lock service and its unlock screen. setUp installs and locks com.locked
 * and makes it the only running process that the ActivityManager shadow reports. The first test
 * replays the intents the accessibility service sends when it is created and when it is destroyed,
 * showing that they stop and start AppLockService. The second test drives UnlockActivity while the
 * service is alive.
 */
package com.pritafen.antivirus.securemode.applock;

import static com.pritafen.antivirus.securemode.AppLockTestSupport.idleUntil;
import static com.pritafen.antivirus.securemode.AppLockTestSupport.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.applock.AppLockDatabase;
import com.pritafen.antivirus.securemode.AppLockTestSupport;
import com.pritafen.antivirus.securemode.applock.AccessibilityServiceMethod.AccessibilityServiceExtends;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        install("com.locked", "Locked");
        AppLockDatabase.getInstance(app).addPackage("com.locked");
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo();
        top.processName = "com.locked";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(top));
    }

    @Test
    public void startedAndStoppedByTheActionsItsStarterSends() throws Exception {
        ServiceController<AccessibilityServiceExtends> accessibility =
                Robolectric.buildService(AccessibilityServiceExtends.class).create();
        // Creating the accessibility service starts AppLockService with one intent, and destroying
        // it starts another. Both intents are captured here, then fed to AppLockService below: the
        // first as the stop, the second as the start.
        Intent stop = shadowOf(app).getNextStartedService();
        accessibility.destroy();
        Intent start = shadowOf(app).getNextStartedService();

        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create();
        // The locked list is already loaded from the database once the service is created, before
        // any start command arrives.
        assertEquals(Collections.singletonList("com.locked"), AppLockService.getLockedPackages());
        service.withIntent(start).startCommand(0, 1);
        final Intent[] shown = {null};
        // The assignment inside the lambda keeps the intent, because getNextStartedActivity
        // removes it from the queue.
        idleUntil(() -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(UnlockActivity.class.getName(), shown[0].getComponent().getClassName());
        assertEquals("com.locked", shown[0].getStringExtra("APP_LOCK_TOP_PACKAGE"));

        // The waits are real sleeps. After the stop, currentPackage is reset and the queue is
        // cleared, so any unlock screen started during the last sleep would show that the watcher
        // was still running.
        service.withIntent(stop).startCommand(0, 2);
        Thread.sleep(400);
        TopPackageWatcher.currentPackage = "";
        shadowOf(app).clearNextStartedActivities();
        Thread.sleep(700);
        assertNull(shadowOf(app).getNextStartedActivity());
        service.destroy();
    }

    @Test
    public void unlockScreenShowsTheAppAndUnlocksIt() {
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create();
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class,
                new Intent().putExtra("APP_LOCK_TOP_PACKAGE", "com.locked")).setup().get();
        assertEquals("Locked", ((TextView) unlock.findViewById(R.id.unlocked_app_tv_app_name)).getText().toString());

        ViewGroup content = unlock.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click and an idle, the service records com.locked as the last unlocked package
        // and the screen finishes.
        assertEquals("com.locked", AppLockService.getLastUnlockedPackage());
        assertTrue(unlock.isFinishing());
        service.destroy();
    }
}

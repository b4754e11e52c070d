/*
 * Runs FloatingViewAccessibilityService over the apps in the static
 * BatterySaveActivity.selectedApps, passing the app count in the "count_app" extra. Progress is
 * read from the private savingText view by reflection. idleUntil advances the main looper clock,
 * because the service moves to each next app on delayed posts. The results checked are each app
 * killed through ActivityManager, BatteryCompletedActivity opened with the count saved, and an
 * EMPTY_LISTVIEW broadcast, which appear once the service is destroyed.
 */
package com.telvolor.masterclean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.telvolor.masterclean.ui.BatteryCompletedActivity;
import com.telvolor.masterclean.ui.BatterySaveActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewAccessibilityServiceTest {

    /**
     * Builds a selected-app entry with a plain ColorDrawable as its icon.
     */
    private static BatterySaveActivity.AppInfo app(String pkg) {
        BatterySaveActivity.AppInfo app = new BatterySaveActivity.AppInfo();
        app.packageName = pkg;
        app.icon = new ColorDrawable(0xFF2196F3);
        return app;
    }

    private static ServiceController<FloatingViewAccessibilityService> start(int count) {
        // Allows drawing overlays before the service starts and shows its overlay.
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatingViewAccessibilityService.class).putExtra("count_app", count);
        return Robolectric.buildService(FloatingViewAccessibilityService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Advances the clock 100 ms per step for at most 200 steps, or 20 s of looper time. The final
     * assert fails the test if the condition never became true.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    /** Each selected app is stopped in turn under the overlay, then the result screen opens. */
    @Test
    public void overlayStopsEachAppThenOpensResult() throws Exception {
        // The list is a static field, so each test assigns its own before starting the service.
        BatterySaveActivity.selectedApps = Arrays.asList(app("com.example.a"), app("com.example.b"));
        ServiceController<FloatingViewAccessibilityService> controller = start(2);
        FloatingViewAccessibilityService service = controller.get();
        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        TextView saving = ReflectionHelpers.getField(service, "savingText");

        idleUntil(() -> "1/2".contentEquals(saving.getText()));
        idleUntil(() -> "2/2".contentEquals(saving.getText()));
        // The shadow keeps only the last killed package, which is the second app.
        assertEquals("com.example.b", shadowOf(am).getBackgroundPackage());
        // The service does not stop the moment the last app is done; it stops only after a further
        // wait.
        assertFalse(shadowOf(service).isStoppedBySelf());
        idleUntil(() -> shadowOf(service).isStoppedBySelf());

        // The result screen and the broadcast are checked only after destroy.
        controller.destroy();
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BatteryCompletedActivity.class.getName(), result.getComponent().getClassName());
        // 2 is the number of apps processed.
        assertEquals(2, result.getIntExtra("save", -1));
        boolean emptied = false;
        // Other broadcasts may also be sent, so all of them are searched for the action.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) emptied |= "EMPTY_LISTVIEW".equals(i.getAction());
        assertTrue(emptied);
    }

    /** "EXIT" before the last app only marks the exit; once all are done the service stops without the 6 s wait. */
    @Test
    public void exitStopsOnceAllAppsAreDone() throws Exception {
        BatterySaveActivity.selectedApps = Arrays.asList(app("com.example.a"), app("com.example.b"));
        FloatingViewAccessibilityService service = start(2).get();
        TextView saving = ReflectionHelpers.getField(service, "savingText");
        service.sendBroadcast(new Intent("EXIT"));
        shadowOf(Looper.getMainLooper()).idle();
        // EXIT alone does not stop the service while apps remain.
        assertFalse(shadowOf(service).isStoppedBySelf());
        idleUntil(() -> "2/2".contentEquals(saving.getText()));
        // Becomes true at 2/2, without the longer delay seen in the first test.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

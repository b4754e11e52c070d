/*
 * Checks where the content intent of SystemUtils.showNotification leads, and how the notification
 * switch in the default preferences stops posting. Every call posts under the same id, 1991, so
 * each post replaces the previous one and getNotification(1991) always reads the newest.
 */
package com.pritafen.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.pritafen.antivirus.antimalware.ResultScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

    @Test
    public void scanNotificationOpensItsClassOrTheStoreAndFollowsTheSwitch() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The third argument is not checked anywhere; the first argument becomes EXTRA_TITLE.
        SystemUtils.showNotification(context, "Threats found", "unused", "2 problems", ResultScanActivity.class);
        Notification notification = notifications.getNotification(1991);
        assertEquals("Threats found", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ResultScanActivity.class.getName(), intent.getComponent().getClassName());
        // With a target class, the content intent opens that class and sets KEY_RESOLVE_PROBLEM to
        // true.
        assertTrue(intent.getBooleanExtra("KEY_RESOLVE_PROBLEM", false));

        SystemUtils.showNotification(context, "Update", "unused", "text", null);
        intent = shadowOf(notifications.getNotification(1991).contentIntent).getSavedIntent();
        // With no target class, the content intent falls back to a URI with the "market" scheme.
        assertEquals("market", intent.getData().getScheme());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enable_notication", false).commit();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        SystemUtils.showNotification(context, "Threats found", "unused", "2 problems", ResultScanActivity.class);
        assertEquals(0, notifications.size());
    }
}

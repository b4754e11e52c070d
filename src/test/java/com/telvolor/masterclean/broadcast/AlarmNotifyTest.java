/*
 * Tests AlarmNotify's repeating alarm and what it posts when the alarm fires. fire fakes two
 * readings: memory through the ActivityManager shadow, and battery temperature through a sticky
 * battery broadcast. It then schedules the alarm, fires the next one by hand, and idles the looper
 * so any notification is posted before the assertions read it. Limits come from the SharedPrefs
 * keys time_alert and temp_alert, and the default-preferences switch enable_notication turns
 * posting off.
 */
package com.telvolor.masterclean.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pritafen.antivirus.prefs.SharedPrefs;
import com.telvolor.masterclean.ui.MainActivity;

import garvivio.bananaone.util.NotificationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmNotifyTest {
    private Application context;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // SharedPrefs is initialised with this test's application before any test writes a
        // setting.
        SharedPrefs.init(context);
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * availMem is measured against a fixed totalMem of 4000, so the used share is (4000 -
     * availMem) / 4000: 1000 gives 75% and 3000 gives 25%. batteryTenths is EXTRA_TEMPERATURE, in
     * tenths of a degree Celsius, so 420 means 42.0.
     */
    private void fire(long availMem, int batteryTenths) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = availMem;
        info.totalMem = 4000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // A sticky broadcast stays available, so code that registers for ACTION_BATTERY_CHANGED
        // later in the run still receives this battery state.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, batteryTenths));
        new AlarmNotify().schedule(context);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String postedText() {
        return notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void scheduleRepeatsEveryTimeAlertMinutesUntilCancelled() {
        SharedPrefs.put("time_alert", 30);
        new AlarmNotify().schedule(context);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // A time_alert of 30 minutes becomes 30 * 60 * 1000 = 1,800,000 ms between repeats.
        assertEquals(30 * 60 * 1000L, alarm.interval);
        new AlarmNotify().cancel(context);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void highMemoryNotifiesAndOpensMain() {
        fire(1000, 420);
        assertEquals("Memory 75%! Clean Now", postedText());
        Notification notification = notifications.getAllNotifications().get(0);
        // The notification uses the channel from NotificationUtil, and tapping it opens
        // MainActivity.
        assertEquals(NotificationUtil.CHANNEL_ID, notification.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void highTemperatureNotifiesAtTheLimit() {
        SharedPrefs.put("temp_alert", 42);
        // 3000 free out of 4000 is only 25% used, so the post comes from the temperature: 42.0
        // against a limit of 42. A reading equal to the limit counts as too high.
        fire(3000, 420);
        assertEquals("CPU Temp Too High! Cool Down", postedText());
    }

    @Test
    public void nothingPostedUnderBothLimitsOrWhenSwitchedOff() {
        // 1200 free is 70% used, and the temperature is 34.9. Both are under the default limits,
        // so nothing is posted.
        fire(1200, 349);
        assertEquals(0, notifications.size());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enable_notication", false).commit();
        // With the switch off, even 97.5% used (100 free out of 4000) and 50.0 degrees post
        // nothing.
        fire(100, 500);
        assertEquals(0, notifications.size());
    }

    @Test
    public void bootCompletedSchedulesTheAlarm() {
        // Boot completion alone schedules exactly one alarm, and that alarm's PendingIntent
        // targets AlarmNotify itself, so each firing comes back to the same receiver.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmNotify.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}

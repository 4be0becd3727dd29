/*
 * Checks the daily reminder. It verifies that one alarm is scheduled at the stored time, that
 * firing its PendingIntent posts a notification opening MainActivity and sets the next alarm, and
 * that switching reminders off stops any new notification. assertNextAt requires exactly one
 * alarm, strictly in the future, within a day, and at the given local hour and minute.
 */
package net.valbezo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import java.util.Calendar;
import java.util.List;
import net.valbezo.R;
import net.valbezo.export.AppState;
import net.valbezo.export.SettingsStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    static List<ScheduledAlarm> alarms() {
        return shadowOf(AppState.context.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** The one alarm is set within the next day at the given time. */
    static void assertNextAt(int hour, int minute) {
        assertEquals(1, alarms().size());
        long at = alarms().get(0).getTriggerAtMs();
        // The alarm must be strictly after now, so a time already passed today has to move to
        // tomorrow; the day limit rules out anything later.
        assertTrue(at > System.currentTimeMillis() && at <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(at);
        assertEquals(hour * 60 + minute, time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE));
    }

    @Test
    public void theDailyReminderNotifiesAndSetsTheNextAlarmUntilSwitchedOff() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNextAt(10, 0);

        long fired = System.currentTimeMillis();
        // send() fires the alarm's PendingIntent directly, and idling lets its receiver run.
        alarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = AppState.context.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(AppState.context.getString(R.string.reminder1), shadowOf(shown).getContentText());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, alarms().size());
        assertTrue(alarms().get(0).getTriggerAtMs() >= fired + AlarmManager.INTERVAL_DAY);

        // A reminder value of 1 means switched off, as SettingsTest shows when the switch is
        // unchecked. Firing the still-scheduled alarm must then post no second notification and
        // leave the alarm time unchanged.
        SettingsStore.setIntSetting("reminder", 1);
        long next = alarms().get(0).getTriggerAtMs();
        alarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(next, alarms().get(0).getTriggerAtMs());
    }

    @Test
    public void theReminderIsSetAtItsTimeTodayOrElseTomorrow() {
        // Midnight is always already past, so it must land tomorrow. 23:59 lands later today,
        // unless the test runs during that last minute. Each call replaces the single alarm rather
        // than adding one.
        SettingsStore.setIntSetting("hour_reminder", 0);
        SettingsStore.setIntSetting("min_reminder", 0);
        AppState.scheduleReminder();
        assertNextAt(0, 0);
        SettingsStore.setIntSetting("hour_reminder", 23);
        SettingsStore.setIntSetting("min_reminder", 59);
        AppState.scheduleReminder();
        assertNextAt(23, 59);
    }
}

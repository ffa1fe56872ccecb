/*
 * Drives MiscManager's local-notification scheduling against Robolectric's AlarmManager and
 * NotificationManager, and fires NotificationReciever directly. Each test starts the game, hands
 * the activity to MiscManager, and records the clock time. It then checks each alarm's type,
 * trigger time, request code and intent extras, and checks the notification the receiver posts.
 * Trigger times are compared with a tolerance against start plus an offset. The day-based methods
 * space their days by 25 hours when the flag is false and by 29 hours when it is true.
 */
package com.calnolin.luckynorthcasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    /**
     * One hour in milliseconds, used to express the day-based offsets.
     */
    private static final long HOUR = 3600_000L;
    private LuckyNorthCasino activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;
    private long start;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(LuckyNorthCasino.class).setup().get();
        // The scheduling calls below are static, so MiscManager must be given the activity as its
        // context before any of them.
        MiscManager.Init(activity);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Read after setup, so each expected trigger time is this value plus the offset the call
        // asked for.
        start = ShadowSystem.currentTimeMillis();
    }

    private static Intent intentOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private void assertAbout(long expectedMs, long actualMs) {
        // Allows up to 2 s either way between the time read as start and the time the scheduling
        // code read the clock.
        assertTrue("expected about " + expectedMs + " but was " + actualMs, Math.abs(actualMs - expectedMs) < 2000);
    }

    @Test
    public void timeRemainingSchedulesOneWakeUpAlarmThatARepeatedIdReplaces() {
        MiscManager.SetLocalNotificationWithSpecificValuesWithTimeRemaining(60, "Spin again", "42");
        // Both calls pass id "42", so the second replaces the first's pending intent: one alarm is
        // left, due 120 s from start and carrying the newer message.
        MiscManager.SetLocalNotificationWithSpecificValuesWithTimeRemaining(120, "Bonus ready", "42");

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertAbout(start + 120_000, alarm.triggerAtTime);
        assertEquals(NotificationReciever.class.getName(), intentOf(alarm).getComponent().getClassName());
        // The id passed as the string "42" reaches the intent as the int 42.
        assertEquals(42, intentOf(alarm).getIntExtra("id", -1));
        assertEquals("Bonus ready", intentOf(alarm).getStringExtra("message"));
    }

    @Test
    public void nonPositiveTimesAndAnInvertedDayRangeScheduleNothing() {
        // Each of these must be rejected: a time of 0 s, a fresh-install time of -5 s, a start day
        // of 0, and a range whose start day 3 is after its end day 2.
        MiscManager.SetLocalNotificationWithSpecificValuesWithTimeRemaining(0, "m", "1");
        MiscManager.SetLocalNotificationForFreshInstallWithTimeRemaining(-5, "m");
        MiscManager.SetLocalNotificationWithSpecificMessagesFromStartDay("m", 0, "2", false);
        MiscManager.SetLocalNotificationWithSpecificMessageswithStartDateAndEndDate("m", 3, 2, "3", false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void dayRangeSchedulesOneAlarmADaySpacedBy25Or29Hours() {
        // Days 2 and 3 with id "7" and false, plus day 1 with id "8" and true, give three alarms.
        // Their request codes are the id followed by the day, so 81, 72 and 73.
        MiscManager.SetLocalNotificationWithSpecificMessageswithStartDateAndEndDate("Daily bonus", 2, 3, "7", false);
        MiscManager.SetLocalNotificationWithSpecificMessageswithStartDateAndEndDate("First days", 1, 1, "8", true);

        List<ScheduledAlarm> scheduled = new ArrayList<>(alarms.getScheduledAlarms());
        // The alarms are sorted by trigger time so each check below can index them by day.
        scheduled.sort(Comparator.comparingLong(alarm -> alarm.triggerAtTime));
        assertEquals(3, scheduled.size());
        // The loop reuses one Intent, which Robolectric keeps by reference (a device parcels it), so
        // each alarm's id is read from its request code, the same number.
        assertEquals(81, shadowOf(scheduled.get(0).operation).getRequestCode());
        // Day 1 with true is 1 × 29 h.
        assertAbout(start + 29 * HOUR, scheduled.get(0).triggerAtTime);
        assertEquals(72, shadowOf(scheduled.get(1).operation).getRequestCode());
        // Days with false take 25 h each, so day 2 is 2 × 25 = 50 h and day 3 is 75 h.
        assertAbout(start + 50 * HOUR, scheduled.get(1).triggerAtTime);
        assertEquals(73, shadowOf(scheduled.get(2).operation).getRequestCode());
        assertAbout(start + 75 * HOUR, scheduled.get(2).triggerAtTime);
        assertEquals("Daily bonus", intentOf(scheduled.get(2)).getStringExtra("message"));
    }

    @Test
    public void fromStartDaySchedulesADailyRepeatingRtcAlarm() {
        MiscManager.SetLocalNotificationWithSpecificMessagesFromStartDay("Come back", 2, "9", true);

        // Start day 2 with true gives 2 × 29 = 58 h. The alarm is plain RTC with a one-day
        // interval, so after that it repeats every day without waking the device.
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertAbout(start + 58 * HOUR, alarm.triggerAtTime);
        assertEquals(9, intentOf(alarm).getIntExtra("id", -1));
    }

    @Test
    public void freshInstallAlarmFiresANotificationUnderIdZero() {
        MiscManager.SetLocalNotificationForFreshInstallWithTimeRemaining(30, "Welcome gift");

        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // The fresh-install alarm uses the fixed request code 11111 and puts no "id" extra in its
        // intent.
        assertEquals(11111, shadowOf(alarm.operation).getRequestCode());
        assertFalse(intentOf(alarm).hasExtra("id"));

        alarms.fireAlarm(alarm);
        // The fired broadcast is queued on the main looper, so the looper is idled to run the
        // receiver before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With no "id" extra the receiver posts the notification under 0.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Welcome gift", shadowOf(shown).getContentText());
    }

    @Test
    public void receiverPostsTheNotificationUnderItsIdOpeningTheGame() {
        Intent fired = new Intent(activity, NotificationReciever.class).putExtra("id", 42).putExtra("message", "Spin again");
        // onReceive is called directly with a hand-built intent, so the receiver's own handling is
        // tested without any alarm.
        new NotificationReciever().onReceive(activity, fired);

        Notification shown = shadowOf(notifications).getNotification(42);
        assertEquals("Lucky North Casino", shadowOf(shown).getContentTitle());
        assertEquals("Spin again", shadowOf(shown).getContentText());
        assertEquals(R.drawable.small_icon, shown.getSmallIcon().getResId());
        assertTrue(shown.getLargeIcon() != null);
        // The tap intent opens the main activity and carries the same id the notification was
        // posted under.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LuckyNorthCasino.class.getName(), opens.getComponent().getClassName());
        assertEquals(42, opens.getIntExtra("id", -1));
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, shown.defaults);

        // A copy of the fired intent with id 7 is posted as a separate notification whose tap
        // intent carries 7, not 42.
        new NotificationReciever().onReceive(activity, new Intent(fired).putExtra("id", 7));
        assertEquals(7, shadowOf(shadowOf(notifications).getNotification(7).contentIntent).getSavedIntent().getIntExtra("id", -1));
    }

    @Test
    public void cancelAllCancelsEveryAlarmAndClearsShownNotifications() {
        MiscManager.SetLocalNotificationWithSpecificValuesWithTimeRemaining(60, "a", "1");
        // This adds two more alarms, for days 1 and 2, next to the 60 s one.
        MiscManager.SetLocalNotificationWithSpecificMessageswithStartDateAndEndDate("b", 1, 2, "2", false);
        new NotificationReciever().onReceive(activity, new Intent().putExtra("id", 5).putExtra("message", "c"));

        // The alarms scheduled through both methods are cancelled, and so is the notification
        // already shown under id 5.
        MiscManager.CancelAllLocalNotification();

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(notifications).getNotification(5));
    }
}

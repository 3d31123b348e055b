/*
 * Tests check that ApplicationManager.createNotification schedules a wake-up alarm ahead of a
 * ticket's end. They also check that firing the alarm posts a notification that opens
 * MainActivity, using Robolectric's AlarmManager and NotificationManager shadows. The lead time is
 * set in minutes and validTo is in epoch seconds, so the trigger is validTo*1000 minus
 * minutes*60000. ticket builds an unsaved ParkingTicket with only an id, a plate and an end time.
 */
package com.parking;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Looper;

import com.parking.manager.ApplicationManager;
import com.parking.model.ParkingTicket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the alarm before a ticket ends and the notification AlarmReceiver posts for it. */
public class ExpiryWarningTest extends AppTestBase {

    @Test
    public void alarmBeforeEndPostsNotificationThatOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device has no default notification sound; the one chosen in the settings is used
        ApplicationManager.getInstance().setNotificationSoundUrl("content://media/internal/audio/media/7");
        // The warning lead time is ten minutes.
        ApplicationManager.getInstance().setNotificationsTime(10);
        // The ticket ends one hour from now, in epoch seconds, so the alarm falls in the future.
        long validTo = System.currentTimeMillis() / 1000 + 3600;
        ApplicationManager.getInstance().createNotification(ticket(validTo));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // For example, validTo = 1000 s gives 1,000,000 ms minus 600,000 ms, so the alarm triggers
        // at 400,000 ms.
        assertEquals(validTo * 1000 - 10 * 60 * 1000, alarm.triggerAtTime);

        // Sending the PendingIntent delivers the broadcast. Idling the main looper lets the
        // receiver run before notifications are read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification[] posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().toArray(new Notification[0]);
        assertEquals(1, posted.length);
        String text = posted[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The text must name both the plate and the 10-minute lead.
        assertTrue(text, text.contains("BA123CD") && text.contains("10"));
        PendingIntent open = posted[0].contentIntent;
        assertTrue(shadowOf(open).isActivityIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noAlarmWhenMinutesAreZero() {
        // With a zero lead, no alarm is scheduled at all.
        ApplicationManager.getInstance().setNotificationsTime(0);
        ApplicationManager.getInstance().createNotification(ticket(System.currentTimeMillis() / 1000 + 3600));
        assertNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    private static ParkingTicket ticket(long validTo) {
        ParkingTicket ticket = new ParkingTicket();
        ticket.realmSet$id(42);
        ticket.realmSet$pn("BA123CD");
        ticket.realmSet$validTo(validTo);
        return ticket;
    }
}

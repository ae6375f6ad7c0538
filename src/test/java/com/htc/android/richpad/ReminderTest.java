/*
 * Checks reminders from the page through to the system services. The page's remind dialog stores a
 * due time and state in the note's row and schedules an alarm. The alarm's intent, handed to
 * ReminderReceiver, posts a notification, and opening or clearing that notification resets the
 * state. The rmdstatus column goes from 1 while an alarm is pending, to 2 once the notification is
 * shown, and back to 0 when cleared. Robolectric's shadow alarm and notification managers are read
 * to see what was scheduled and posted.
 */
package com.htc.android.richpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.htc.android.richpad.provider.Richpad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends PageCase {
    /**
     * Shadows of the app context's alarm and notification managers, read by every test to see what
     * the code scheduled or posted.
     */
    private final ShadowAlarmManager mAlarms = shadowOf((AlarmManager) Host.context().getSystemService(AlarmManager.class));
    private final ShadowNotificationManager mNotifications =
            shadowOf((NotificationManager) Host.context().getSystemService(NotificationManager.class));

    private void remind(int choice) {
        // Opens the remind dialog from the page, picks the list row at the given index, then
        // settles.
        click(R.id.tools_remind);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        Host.settle();
    }

    /**
     * Delivers what the pending intent holds, as the alarm or the notification does: the device
     * resolves the content URI's type and hands the intent to the receiver that the manifest
     * matches. Robolectric drops the manifest's data filters, so the receiver is called here.
     */
    private static void deliver(android.app.PendingIntent pending) {
        Intent intent = new Intent(shadowOf(pending).getSavedIntent());
        // The saved intent carries only the note's URI, so the MIME type is looked up from the
        // provider and set with it, as the system does before matching receivers.
        intent.setDataAndType(intent.getData(), Host.context().getContentResolver().getType(intent.getData()));
        java.util.List<android.content.pm.ResolveInfo> receivers =
                Host.context().getPackageManager().queryBroadcastReceivers(intent, 0);
        // The manifest's first match for that intent must be ReminderReceiver, or the real
        // delivery would go elsewhere.
        assertEquals(ReminderReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new ReminderReceiver().onReceive(Host.context(), intent);
        Host.settle();
    }

    private static int state(long id) {
        Cursor c = row(id);
        // Reads the reminder state that the tests compare against 0, 1 or 2.
        return c.getInt(c.getColumnIndex("rmdstatus"));
    }

    /**
     * Writes the state and due time straight into the row, setting up a reminder without going
     * through the page or the alarm manager.
     */
    private static void setState(long id, int state, long time) {
        ContentValues v = new ContentValues();
        v.put("rmdstatus", state);
        v.put("reminder", time);
        Host.context().getContentResolver().update(
                ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, id), v, null, null);
    }

    @Test
    public void reminderSetFromThePageIsStoredScheduledAndShownThenCleared() {
        long id = Notes.text("dentist", "Dentist", 1);
        open(intent(Intent.ACTION_VIEW, id));
        long before = System.currentTimeMillis();
        // Choice 2 of the remind dialog sets the note due 600000 ms, ten minutes, after the press.
        remind(2);
        Cursor c = row(id);
        assertEquals(1, c.getInt(c.getColumnIndex("rmdstatus")));
        long due = c.getLong(c.getColumnIndex("reminder"));
        // The due time must fall within ten minutes of the press, bounded by the clock before and
        // after it.
        assertTrue(due >= before + 600000 && due <= System.currentTimeMillis() + 600000);
        ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.getNextScheduledAlarm();
        assertEquals(due, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's intent must carry the note alarm action and the note's own URI, which
        // deliver later resolves to the receiver.
        assertEquals(ReminderManager.ACTION_NOTEALARM, fired.getAction());
        assertEquals(ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, id), fired.getData());
        assertTrue(shown(R.id.title_alarm_area));
        // The page shows the alarm area with the due time formatted as the note's times are.
        assertEquals(Utils.formatTime(mPage, due), ((TextView) view(R.id.title_alarm_time)).getText().toString());

        // Choice 0 clears the reminder: state 0, no alarm left and the alarm area hidden.
        remind(0);
        assertEquals(0, state(id));
        assertNull(mAlarms.getNextScheduledAlarm());
        assertTrue(!shown(R.id.title_alarm_area));
    }

    @Test
    public void theAlarmPostsTheNotificationAndOpeningItClearsTheState() {
        long id = Notes.text("bring the cake", "Party", 1);
        open(intent(Intent.ACTION_VIEW, id));
        remind(1);
        // Firing the scheduled alarm moves the note to state 2 and posts a notification under the
        // note's id cast to int.
        deliver(mAlarms.getNextScheduledAlarm().operation);
        assertEquals(2, state(id));
        Notification n = mNotifications.getNotification((int) id);
        assertNotNull(n);
        assertEquals("Party", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("bring the cake", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Opening the page from the notification must carry this extra as the string "TRUE", and
        // that open resets the state to 0.
        assertEquals("TRUE", tap.getStringExtra(ReminderManager.EXTRA_KEY_NOTIFICATION));
        open(tap);
        assertEquals(0, state(id));
        assertEquals("bring the cake", ((TextView) editor()).getText().toString());
    }

    @Test
    public void clearingTheNotificationMarksRemindersViewed() {
        long id = Notes.text("x", "t", 1);
        // State 2 with no due time stands for a reminder that has fired and not been seen.
        setState(id, 2, 0);
        ReminderManager.showNotification(Host.context(), id, "t", "x");
        // Sending the notification's delete intent, as clearing it does, marks the reminder
        // viewed.
        deliver(mNotifications.getNotification((int) id).deleteIntent);
        assertEquals(0, state(id));
    }

    @Test
    public void bootReschedulesAlarmsAndReshowsNotificationsTimeChangeReschedules() {
        long pending = Notes.text("later", "Later", 1);
        long fired = Notes.text("now", "Now", 2);
        long due = System.currentTimeMillis() + 3600000;
        // One note waits an hour from now (state 1) and the other has already fired (state 2).
        setState(pending, 1, due);
        setState(fired, 2, 0);
        Host.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle();
        // After boot the pending note's alarm is scheduled again at its stored time, and only the
        // fired note gets its notification back.
        assertEquals(due, mAlarms.getNextScheduledAlarm().triggerAtTime);
        assertNotNull(mNotifications.getNotification((int) fired));
        assertNull(mNotifications.getNotification((int) pending));

        // With the alarm cancelled, a time change alone must schedule it again at the same stored
        // time.
        ReminderManager.cancelAlarm(Host.context(), pending);
        Host.context().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        Host.settle();
        assertEquals(due, mAlarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void deletingANoteCancelsItsAlarmAndNotification() {
        long id = Notes.text("x", "t", 1);
        long other = Notes.text("y", "u", 2);
        ReminderManager.turnonReminder(Host.context(), id, System.currentTimeMillis() + 60000);
        ReminderManager.showNotification(Host.context(), other, "u", "y");
        open(intent(Intent.ACTION_VIEW, id));
        click(R.id.tools_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        // Deleting the note from the page also cancels its pending alarm.
        assertNull(mAlarms.getNextScheduledAlarm());
        // Deleting through the provider without the page, here every row, must still remove the
        // other note's notification.
        mPage.getContentResolver().delete(Richpad.Notes.CONTENT_URI, null, null);
        assertNull(mNotifications.getNotification((int) other));
    }
}

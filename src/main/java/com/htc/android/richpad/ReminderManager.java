/*
 * Keeps a note's reminder in step across the notes provider's rmdstatus and reminder columns, an
 * AlarmManager broadcast and a status-bar notification. rmdstatus goes to 1 when a reminder is
 * set. It goes to 2 when the alarm broadcast reaches onReminderAlarm and the notification is
 * shown, and back to 0 when the reminder is turned off or viewed. Alarms are keyed by the
 * single-note URI on an ACTION_NOTEALARM intent, and notifications by the note id cast to int.
 * onBootcomplete and onTimechanged rebuild alarms and notifications from the rows, and the cursor
 * helpers cancel them for rows picked straight from the database.
 */
package com.htc.android.richpad;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.htc.android.richpad.provider.Richpad;

public class ReminderManager
{
    public static final String TAG = "ReminderManager";

    public static final String EXTRA_KEY_TITLE="TITLE";
    public static final String EXTRA_KEY_NOTE="NOTE";
    public static final String EXTRA_KEY_ID="ID";

    public static final String EXTRA_KEY_NOTIFICATION="FROM_NOTIFICATION";

    /**
     * Action of the alarm broadcast. The note's URI rides as the intent data, which is what keeps
     * one note's alarm apart from another's.
     */
    public static final String ACTION_NOTEALARM = "com.huawei.richpad.action.NOTE_ALARM";
    /**
     * Action of the broadcast that showNotification sets as the notification's delete intent.
     */
    public static final String ACTION_NOTIFICATION_CLEARED = "com.huawei.richpad.action.NOTIFICATION_CLEARED";

    /**
     * Replaces any earlier alarm for the note: the old one is cancelled, the row is marked status
     * 1 with the new time, then the alarm is set. The stored time is what onBootcomplete and
     * onTimechanged later use to re-create the alarm.
     */
    public static void turnonReminder(Context context, long note_id, long reminderTime)
    {
        cancelAlarm(context, note_id);

        // update the reminder state in database
        Uri uri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, note_id);
        ContentValues reminder_values = new ContentValues();
        reminder_values.put("rmdstatus", 1);
        reminder_values.put("reminder", reminderTime);
        context.getContentResolver().update(uri, reminder_values, null, null);
        updateOrAddAlarm(context, note_id, reminderTime);
    }

    /**
     * Cancels the pending alarm and resets the row to status 0 with time 0. Any notification
     * already showing is not touched.
     */
    public static void turnoffReminder(Context context, long note_id)
    {
        cancelAlarm(context,note_id);

        // update the reminder state in database
        Uri uri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, note_id);
        ContentValues reminder_values = new ContentValues();
        reminder_values.put("rmdstatus", 0);
        reminder_values.put("reminder", 0);
        context.getContentResolver().update(uri, reminder_values, null, null);
    }

    /**
     * Resets the row exactly as turnoffReminder does, but without cancelling an alarm.
     */
    public static void onNotificationViewed(Context context, long note_id)
    {
        // update the reminder state in database
        Uri uri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, note_id);
        ContentValues reminder_values = new ContentValues();
        reminder_values.put("rmdstatus", 0);
        reminder_values.put("reminder", 0);
        context.getContentResolver().update(uri, reminder_values, null, null);
    }

    /**
     * Also called on boot and after time changes, so it must work whether or not an alarm already
     * exists for the note. RTC_WAKEUP reads reminderTime as wall-clock milliseconds and wakes the
     * device when it is due.
     */
    public static void updateOrAddAlarm(Context context, long note_id, long reminderTime)
    {
        Uri uri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, note_id);
        Intent intent = new Intent(ReminderManager.ACTION_NOTEALARM, uri);
        // if there already exists a pending, then it will be cancelled and take this new one's place.
        PendingIntent reminder = PendingIntent.getBroadcast(context, 0, intent,
                                 PendingIntent.FLAG_CANCEL_CURRENT);
        // update the alarm
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, reminderTime, reminder);
    }

    /**
     * Only the alarm is cancelled; the row and any notification stay as they are.
     */
    public static void cancelAlarm(Context context,  long note_id)
    {
        Uri uri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, note_id);
        Intent intent = new Intent(ReminderManager.ACTION_NOTEALARM, uri);
        // This must use the same action, URI and request code 0 as updateOrAddAlarm, or the cancel
        // matches nothing.
        PendingIntent reminder = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(reminder);
    }

    /**
     * Posts the reminder with the note title as ticker and heading and the note text as body. The
     * notification id is the note id cast to int, the same id cancelNotification uses, so posting
     * again for one note replaces its earlier notification.
     */
    public static void showNotification(Context context, long note_id, String title, String note)
    {
        Notification notification = new Notification(R.drawable.ot_title_alarm, title,
                System.currentTimeMillis());
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 500;
        notification.ledOffMS = 2000;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Uri uri = ContentUris.withAppendedId(Richpad.Notes.CONTENT_URI, note_id);
        Intent jupiterIntent = new Intent(Intent.ACTION_VIEW, uri);
        jupiterIntent.putExtra(ReminderManager.EXTRA_KEY_NOTIFICATION,"TRUE");
        // bring back the existing notepad
        jupiterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                               | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK lets an activity start from a non-activity context such as a receiver.
        // CLEAR_TOP with SINGLE_TOP hands the intent to an existing instance of the target
        // activity instead of stacking a new one. The request code is the note id cast to int.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int)note_id, jupiterIntent, 0);

        notification.setLatestEventInfo(context, title, note, contentIntent);
        // The delete intent carries the whole notes URI and request code 0, so every reminder
        // notification shares one dismissal broadcast that does not say which note was cleared.
        Intent i = new Intent(ACTION_NOTIFICATION_CLEARED,Richpad.Notes.CONTENT_URI);
        PendingIntent pd = PendingIntent.getBroadcast(context, 0, i, 0);
        notification.deleteIntent = pd;

        NotificationManager nM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nM.notify((int)note_id, notification);
    }

    /**
     * Uses the same int id showNotification posted under; rmdstatus is left unchanged.
     */
    public static void cancelNotification(Context context, long note_id)
    {
        NotificationManager nM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nM.cancel((int)note_id);
    }

    /**
     * Cancels the notification for each row's _id, starting from the first row, so the cursor must
     * include _id. An empty cursor does nothing. The cursor is left past its last row and is not
     * closed.
     */
    public static void removeNotificationInCursors(Context context, Cursor cursor)
    {
        if (cursor.moveToFirst())
        {
            int i = cursor.getColumnIndex("_id");
            do
            {
                long note_id = cursor.getLong(i);
                cancelNotification(context,note_id);
            }
            while (cursor.moveToNext());
        }
    }

    /**
     * Runs its own query on the notes table and cancels notifications for the matched ids,
     * whatever their rmdstatus. With oper_id "7" and selection "a=1 OR b=2" the filter is "_id=7
     * AND (a=1 OR b=2)"; the parentheses keep the OR from widening the match.
     */
    public static void removeNotifications(Context context,SQLiteOpenHelper dbHelper, String oper_id, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (!TextUtils.isEmpty(oper_id))
        {
            selection = "_id" + '=' + oper_id
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
        }
        Cursor cursor = db.query(
                            "notes",
                            new String [] { "_id" },
                            selection, selectionArgs, null, null, null
                        );
        ReminderManager.removeNotificationInCursors(context,cursor);
        cursor.close();
    }

    /**
     * Moves every shown reminder (status 2) back to status 0 in one update, without cancelling the
     * notifications themselves.
     */
    public static void setRemindersViewed(Context context)
    {
        String where = "rmdstatus=2";

        ContentValues v = new ContentValues();
        v.put("rmdstatus", 0);
        v.put("reminder", 0);
        context.getContentResolver().update(Richpad.Notes.CONTENT_URI, v,
                                            where, null);
    }

    /**
     * Same walk as removeNotificationInCursors, but cancels each row's alarm; the caller closes
     * the cursor.
     */
    public static void cancelAlarmsInCursors(Context context, Cursor cursor)
    {
        if (cursor.moveToFirst())
        {
            int i = cursor.getColumnIndex("_id");
            do
            {
                long note_id = cursor.getLong(i);
                cancelAlarm(context,note_id);
            }
            while (cursor.moveToNext());
        }
    }

    /**
     * Only status 1 rows have an alarm set, so only they are matched. With oper_id "7" and
     * selection "type=1" the filter is "rmdstatus=1 AND _id=7 AND (type=1)". With neither, it is
     * just "rmdstatus=1".
     */
    public static void cancelAlarms(Context context, SQLiteOpenHelper dbHelper, String oper_id, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (!TextUtils.isEmpty(oper_id))
        {
            selection = "rmdstatus=1"
                        + " AND " + "_id" + '=' + oper_id
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
        }
        else
        {
            selection = "rmdstatus=1"
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
        }
        Cursor cursor = db.query(
                            "notes",
                            new String [] { "_id" },
                            selection, selectionArgs, null, null, null
                        );
        ReminderManager.cancelAlarmsInCursors(context,cursor);
        cursor.close();
    }

    /**
     * Marks the note as notified (status 2, time 0) before reading its title and text for the
     * notification. If the row is gone, the update changes nothing and the empty query ends the
     * method without a notification.
     */
    public static void onReminderAlarm(Context context, Intent intent)
    {
        // The data is the single-note URI that updateOrAddAlarm put on the alarm intent.
        Uri uri = intent.getData();

        //change reminder state to notified
        ContentValues v = new ContentValues();
        v.put("rmdstatus", 2);
        v.put("reminder", 0);
        context.getContentResolver().update(uri, v,
                                            null, null);

        Cursor cursor = context.getContentResolver().query(uri, new String[]
                {
                    "_id",
                    "type",
                    "title",
                    "note"
                },
                null, null, null);
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return;
        }
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String note = cursor.getString(cursor.getColumnIndex("note"));
        long type = cursor.getLong(cursor.getColumnIndex("type"));
        // Only type 1 notes show their text as the body; any other type gets the title alone.
        if (1L != type)
        {
            note = "";
        }
        // The id is the second path segment of the note URI: for a path of notes/42 that is "42",
        // which becomes notification id 42.
        String id = uri.getPathSegments().get(1);
        long note_id = Long.valueOf(id);
        showNotification(context, note_id, title, note);
        cursor.close();
    }

    /**
     * Rebuilds state a reboot clears, since AlarmManager alarms and notifications do not survive a
     * restart. Status 2 rows get their notification shown again, and status 1 rows get their alarm
     * set again from the stored time. A time already past makes AlarmManager fire at once.
     */
    public static void onBootcomplete(Context context)
    {
        Cursor cursor = context.getContentResolver().query(Richpad.Notes.CONTENT_URI, new String[]
                {
                    "_id",
                    "type",
                    "title",
                    "note",
                    "rmdstatus",
                    "reminder"
                },
                "rmdstatus=2 OR rmdstatus=1"
                , null, null);
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return;
        }
        do
        {
            long note_id = cursor.getLong(cursor.getColumnIndex("_id"));
            long status = cursor.getLong(cursor.getColumnIndex("rmdstatus"));
            if (status == 2L)
            {
                //reshow the notification
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String note = cursor.getString(cursor.getColumnIndex("note"));
                long type = cursor.getLong(cursor.getColumnIndex("type"));
                if (1L != type)
                {
                    note = "";
                }
                showNotification(context, note_id, title, note);
            }
            else if (status == 1L)
            {
                //re add alarm
                long reminderTime = cursor.getLong(cursor.getColumnIndex("reminder"));
                updateOrAddAlarm(context, note_id, reminderTime);
            }
        }
        while (cursor.moveToNext());
        cursor.close();
    }

    /**
     * Re-registers every status 1 alarm from its stored wall-clock time. FLAG_CANCEL_CURRENT in
     * updateOrAddAlarm makes each call replace the note's existing alarm.
     */
    public static void onTimechanged(Context context)
    {
        Cursor cursor = context.getContentResolver().query(Richpad.Notes.CONTENT_URI, new String[]
                {
                    "_id",
                    "reminder"
                },
                "rmdstatus=1"
                , null, null);
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return;
        }
        do
        {
            long note_id = cursor.getLong(cursor.getColumnIndex("_id"));
            long reminderTime = cursor.getLong(cursor.getColumnIndex("reminder"));
            updateOrAddAlarm(context, note_id, reminderTime);
        }
        while (cursor.moveToNext());
        cursor.close();
    }
}

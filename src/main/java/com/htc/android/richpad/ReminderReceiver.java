/*
 * Routes four kinds of broadcast to ReminderManager by action string: the note alarm, the cleared
 * notification, boot completion and a time or timezone change; any other action is ignored.
 */
package com.htc.android.richpad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the reminder alarm, the cleared notification and the system's boot and clock changes to
 * ReminderManager.
 */
public class ReminderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ReminderManager.ACTION_NOTEALARM.equals(action)) {
            ReminderManager.onReminderAlarm(context, intent);
        } else if (ReminderManager.ACTION_NOTIFICATION_CLEARED.equals(action)) {
            ReminderManager.setRemindersViewed(context);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            ReminderManager.onBootcomplete(context);
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            // A time change and a timezone change take the same path.
            ReminderManager.onTimechanged(context);
        }
    }
}

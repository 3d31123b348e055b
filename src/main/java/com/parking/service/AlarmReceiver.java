/*
 * Turns a received broadcast into a posted notification whose title, text and request code come
 * from intent extras keyed by ApplicationManager constants. Tapping the notification opens
 * MainActivity. The request code serves as both the PendingIntent request code and the
 * notification id, so a later broadcast with the same code replaces the earlier notification.
 */
package com.parking.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.parking.MainActivity;
import com.parking.R;
import com.parking.manager.ApplicationManager;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        String notificationText = intent.getStringExtra(ApplicationManager.KEY_NOTIFICATTION_TEXT);
        String notificationTitle = intent.getStringExtra(ApplicationManager.KEY_NOTIFICATTION_TITLE);
        // A missing extra gives 0, so every such broadcast shares id 0 and replaces the one
        // before.
        int requestCode = intent.getIntExtra(ApplicationManager.KEY_NOTIFICATTION_RQ, 0);


        Intent activityIntent = new Intent(context, MainActivity.class);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code and creates a
        // fresh one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // A sound URI saved in preferences wins. Otherwise the system default notification sound
        // is used; with neither, the notification is silent.
        Uri defaultSound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        String soundUriString = PreferenceManager.getDefaultSharedPreferences(context).getString("notificationSoundUrl", defaultSound == null ? null : defaultSound.toString());


        // The vibration pattern {0, 1000} means no delay, then one second of vibration. On Android
        // 8 and later the channel's own settings take the place of the sound, vibration and
        // priority set here.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, ApplicationManager.CHANNEL_ID)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.notify_icon)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationText)
                        .setSound(soundUriString == null ? null : Uri.parse(soundUriString))
                        .setVibrate(new long[]{0, 1000})
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
// notificationId is a unique int for each notification that you must define
        notificationManager.notify(requestCode, mBuilder.build());
    }
}

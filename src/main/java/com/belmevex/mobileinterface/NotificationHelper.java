/*
 * Posts a notification with the given text. The tag, id and channel are fixed, derived from TAG
 * and 1337, so each call replaces the previous notification instead of adding another.
 */
package com.belmevex.mobileinterface;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class NotificationHelper {

    private static final String TAG = "NotificationHelper";

    public static void notify(Context context, String eMessage) {
        String id = TAG;
        int notificationId = 1337;
        Log.d(TAG, "Send notification '" + eMessage + "' with id: " + notificationId);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(id);
        builder.setContentText(eMessage);
        builder.setTicker(eMessage);
        // Not auto-cancelled, so a tap leaves it shown until it is replaced or dismissed.
        builder.setAutoCancel(false);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(android.R.drawable.ic_notification_overlay);
        // From API 26 on, a notification without a channel is dropped.
        if (Build.VERSION.SDK_INT >= 26)
        {
            builder.setChannelId(id);
        }

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26)
        {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every call leaves one channel.
            notificationManager.createNotificationChannel(new NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT));
        }

        if (Build.VERSION.SDK_INT < 21)
        {
            // Below API 21 the existing notification with this tag and id is cancelled before the
            // new one is posted.
            notificationManager.cancel(id, notificationId);
        }
        notificationManager.notify(id, notificationId, notification);
    }
}

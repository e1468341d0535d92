/*
 * Constructing it puts the given service into the foreground. On Android 8 and later it first
 * creates a minimum-importance channel named after the app. It then builds a notification with the
 * app name and the running text and passes it to startForeground.
 */
package com.losangeles.night;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.fenlenia.unlock.screen.prank.R;

/**
 * Keeps the lock service in the foreground, with the notification that this needs.
 */
public final class LockServiceHelper {

    /**
     * Passed to startForeground; starting foreground again with this id on the same service
     * replaces the notification instead of adding one.
     */
    static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "lock_service";

    public LockServiceHelper(Service service) {
        Notification.Builder builder;
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // makes no second one, so building this helper again does no harm.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        Notification notification = builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.lock_service_running))
                .build();
        service.startForeground(NOTIFICATION_ID, notification);
    }
}

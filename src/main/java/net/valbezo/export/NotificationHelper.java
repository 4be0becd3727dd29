/*
 * Posts app notifications whose tap opens one of two activities, and clears them in bulk.
 * showNotification fetches the system notification manager, keeps it in a static field, posts
 * under a running id and records the notification in a map by that id; cancelNotifications acts
 * only after at least one showNotification call has stored the manager.
 */
package net.valbezo.export;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import java.util.HashMap;

import net.valbezo.HolterActivity;
import net.valbezo.R;
import net.valbezo.ui.activity.MainActivity;

public class NotificationHelper {

    /**
     * Set by each showNotification call; while it is still null, cancelNotifications does nothing.
     */
    static NotificationManager notificationManager = null;

    private static int notificationId = 0;

    private static HashMap<Integer, Notification> activeNotifications = new HashMap<Integer, Notification>();

    public static int showNotification(Context ctx, String text, int notifType) {

        notificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Type 2 opens MainActivity; any other type opens HolterActivity.
        Intent mainIntent = new Intent(ctx, ((notifType == 2) ? MainActivity.class : HolterActivity.class));
        Notification notify = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true).setTicker(text)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(ctx, (int) System.currentTimeMillis(),
                        mainIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(ctx.getResources().getString(R.string.title_activity_splash_screen))
                .setDefaults(Notification.DEFAULT_LIGHTS).build();

        notificationManager.notify(notificationId, notify);
        activeNotifications.put(notificationId, notify);

        // Returns the id just used; the post-increment makes the next call post one higher,
        // starting from 0.
        return notificationId++;
    }


    /**
     * cancelAll clears every notification this app posted through the manager, not only those
     * recorded in the map.
     */
    public static void cancelNotifications() {

        if (notificationManager != null)
            notificationManager.cancelAll();

    }

}

// Stand-in for the support library's NotificationCompat and its Builder, under the obfuscated names the app uses.
package android.support.v7.a;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class p {

    /** The builder: each setter hands on to a framework Notification.Builder. */
    public static class a_2 {
        /** From API 26 on, every notification goes to a channel; this one is created once. */
        private static final String CHANNEL_ID = "default";

        private final Notification.Builder builder;

        public a_2(Context context) {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        /** setSmallIcon. */
        public a_2 a(int iconResId) {
            builder.setSmallIcon(iconResId);
            return this;
        }

        /** setAutoCancel. */
        public a_2 a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setTicker. */
        public a_2 c(CharSequence text) {
            builder.setTicker(text);
            return this;
        }

        /** setContentText. */
        public a_2 b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setContentIntent. */
        public a_2 a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setWhen. */
        public a_2 a(long when) {
            builder.setWhen(when);
            return this;
        }

        /** setContentTitle. */
        public a_2 a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setDefaults (Notification.DEFAULT_*). */
        public a_2 b(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** build. */
        public Notification a() {
            return builder.build();
        }
    }
}

/*
 * Handles the daily reminder alarm. Unless the reminder setting is 1, it shows a notification,
 * plays a warning sound at the current music volume and schedules itself again one day later. The
 * sound id is kept in a field because loading finishes later and the listener plays it then.
 */
package net.valbezo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import net.valbezo.export.AppState;
import net.valbezo.export.NotificationHelper;
import net.valbezo.export.SettingsStore;

public class ReminderReceiver extends BroadcastReceiver {
    int soundId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppState.context = context;
        // With setting 1 the broadcast is aborted and no new alarm is set here.
        if(SettingsStore.getIntSetting("reminder") == 1) {
            abortBroadcast();
        } else {
            // Send notification
            NotificationHelper.showNotification(context, context.getResources().getString(R.string.reminder1), 2);

            // Play notification sound
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // SoundPool takes 0 to 1: the stream's volume as a share of its maximum
            final float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
            // One stream on the music channel; playback waits for the load-complete callback.
            final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(context, R.raw.warning, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int arg1, int arg2) {
                    // Both channels use the volume ratio, e.g. volume 7 of 15 plays at about 0.47.
                    soundPool.play(soundId, volume, volume, 1, 0, 1);
                }
            });

            // Re-schedule alarm
            Intent myIntent = new Intent(context, ReminderReceiver.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // API 16 and above
                myIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            }
            // The same intent and request code 0 are used each time, so the new alarm replaces any
            // earlier one for this PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // From API 19 set became inexact, so setExact is used there; from 23
            // setExactAndAllowWhileIdle also fires while the device idles in Doze.
            if (Build.VERSION.SDK_INT < 23) {
                if (Build.VERSION.SDK_INT >= 19) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }
    }
}

/*
 * Checks that a session fed by the built-in heart-rate sensor plays the warning sound once the
 * pulse stays above the upper threshold. It registers a shadow heart-rate sensor, turns the audio
 * warning on, starts a session from MainActivity, and pushes timestamped sensor events until the
 * shadow SoundPool reports that the warning resource was played.
 */
package net.valbezo.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import java.util.concurrent.TimeUnit;
import net.valbezo.R;
import net.valbezo.export.AppState;
import net.valbezo.export.SettingsStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioWarningTest {
    @Test
    public void aPulseAboveTheThresholdPlaysTheWarningInASession() throws Exception {
        SensorManager sensors = AppState.context.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE));
        // A value of 2 is the switched-on state, as SettingsTest shows when the switch is checked;
        // the upper pulse threshold is 110.
        SettingsStore.setIntSetting("audio_warning", 2);
        SettingsStore.setIntSetting("warning_hrh", 110);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(1013).performClick(); // the start button
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // soundPool is a private static in AppState, so it is read by reflection in order to ask
        // its shadow what was played.
        SoundPool sounds = ReflectionHelpers.getStaticField(AppState.class, "soundPool");
        long nanos = 0;
        // Sends up to 150 readings of 130 bpm, above the 110 threshold, with timestamps
        // alternating 460 and 470 ms apart, and stops as soon as the warning has played. The real
        // 50 ms sleep gives the session's background work time between readings.
        for (int i = 0; i < 150 && !shadowOf(sounds).wasResourcePlayed(R.raw.warning); i++) {
            nanos += (i % 2 == 0 ? 460 : 470) * 1000000L;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_HEART_RATE)).setValues(new float[] {130}).setTimestamp(nanos).build());
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.warning));
        controller.pause().stop().destroy();
    }
}

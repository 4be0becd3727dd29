/*
 * Tests the built-in heart-rate sensor as a data source. Shadow sensor events with nanosecond
 * timestamps drive one full session in real time, a scripted run through the interval filter, and
 * the fallback to the camera when no sensor is present. start() sets the manager, sensor and time
 * base that beat() uses, so it must run before any beat.
 */
package net.valbezo.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import net.valbezo.R;
import net.valbezo.data.history.HistoryRecord;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.ui.StatsPanelBuilder;
import net.valbezo.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeartRateMonitorTest {
    private SensorManager manager;
    private Sensor sensor;
    /**
     * Nanosecond timestamp of the last event sent.
     */
    private long stamp;

    /** Starts MainActivity, with a built-in heart-rate sensor if asked. */
    private MainActivity start(boolean withSensor) {
        Application app = RuntimeEnvironment.getApplication();
        manager = app.getSystemService(SensorManager.class);
        // The sensor object is always made, but only registered with the manager when asked, which
        // decides the source chosen at startup.
        sensor = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);
        if (withSensor) shadowOf(manager).addSensor(sensor);
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first event of a session is measured from the last one before and falls outside 300-1800 ms.
        stamp = HeartRateMonitor.lastTimestamp + 10_000_000_000L;
        return activity;
    }

    /** A sensor event rr ms after the previous one. */
    private void beat(int rr) {
        // rr is in ms and sensor timestamps in ns, so 800 ms adds 800,000,000.
        stamp += rr * 1_000_000L;
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {60000f / rr}).setTimestamp(stamp).build());
    }

    @Test
    public void sessionWithBuiltInSensorSavesTypeFourRowAndShowsReport() throws Exception {
        MainActivity activity = start(true);
        // Source 3 is chosen when the sensor is present; without it the source is 1 (see the last
        // test).
        assertEquals(3, SettingsStore.getIntSetting("source_data"));
        View reportCard = activity.findViewById(9999);
        assertEquals(View.INVISIBLE, reportCard.getVisibility());

        activity.findViewById(1013).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(HeartRateMonitor.running);
        // Beats in real time, as the session's timer and sample times are real time.
        long begin = System.currentTimeMillis(), next = begin;
        // The loop ends when the monitor stops itself or after 130 s at most.
        for (int i = 0; HeartRateMonitor.running && System.currentTimeMillis() - begin < 130_000; ) {
            if (System.currentTimeMillis() >= next) {
                // Intervals cycle 800, 820, 840, 860, 880 with a mean of 840 ms, so 60000 / 840 ≈
                // 71.4, the pulse checked below.
                int rr = 800 + 20 * (i++ % 5);
                next += rr;
                beat(rr);
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(HeartRateMonitor.running);
        HistoryRecord row = HistoryRepository.findRecord(SessionManager.sessionId);
        assertEquals(4, row.type);
        assertTrue(row.rrIntervals.size() > 130);
        assertEquals(71, row.pulse, 2);
        // The session ends at two minutes and the timer shows exactly that.
        assertEquals("02:00", StatsPanelBuilder.timerView.getText().toString());
        assertEquals(View.VISIBLE, reportCard.getVisibility());
        assertEquals(1, SettingsStore.getIntSetting("count_sessions"));
    }

    @Test
    public void intervalsOutsideTheWindowAreRejectedAndTheFourthRejectDropsTheLastInterval() {
        start(true);
        HeartRateMonitor.outlierCount = 0; // the count carries over from earlier sessions
        HeartRateMonitor.upperBound = 1800; // and so does the window (e.g. 130 bpm in AudioWarningTest)
        HeartRateMonitor.lowerBound = 300;
        // The session is started directly, without the start button, so only the filter is
        // exercised.
        HeartRateMonitor.startSession();
        int[][] steps = {
                {500}, {}, // the first event, 10.5 s after the last one seen
                {1900}, {}, // outside 300-1800 ms
                {800}, {800}, {820}, {800, 820}, // from the second interval on, a window of +40/-35 %
                {820}, {800, 820}, // a repeat is skipped
                {1200}, {800, 820}, // above 820 + 40 %: reject 1
                {400}, {800, 820}, {450}, {800, 820, 850}, // too short: reject 2, then joined with the next
                {1150}, {800, 820, 850, 1150}, // the window follows the last interval (850 + 40 %)
                {1700}, {800, 820, 850, 1150}, // reject 3
                {1700}, {800, 820, 850}}; // reject 4 drops the last interval
        // Even entries are the interval sent; the entry after each is the list expected
        // afterwards.
        for (int i = 0; i < steps.length; i += 2) {
            beat(steps[i][0]);
            assertEquals("after " + steps[i][0] + " (step " + i / 2 + ")",
                    Arrays.toString(steps[i + 1]), HrvAnalyzer.rrIntervals.toString());
        }
        // every fourth reject drops one more, down to none; the next interval starts the list again
        for (int left = 2; left >= 0; left--) {
            // Four 1700s are each above the last interval plus 40 %, so every group of four drops
            // one more interval.
            for (int k = 0; k < 4; k++) beat(1700);
            assertEquals(left, HrvAnalyzer.rrIntervals.size());
        }
        // With the list empty, 800 is accepted as its first entry again.
        beat(800);
        assertEquals("[800]", HrvAnalyzer.rrIntervals.toString());
        // Stopping here keeps the monitor's static state from running into the next test.
        HeartRateMonitor.stopSession();
    }

    @Test
    public void withoutTheSensorSettingsFallBackToTheCamera() {
        MainActivity activity = start(false);
        assertEquals(1, SettingsStore.getIntSetting("source_data"));
        ArrayList<View> tab = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(tab, activity.getString(R.string.settings), View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = activity.findViewById(R.id.spinner_data);
        // Choosing position 2 is undone: the spinner returns to 0, the source stays 1 and a toast
        // explains why.
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals(1, SettingsStore.getIntSetting("source_data"));
        assertEquals(activity.getString(R.string.builtin_sensor_is_not_detected), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of the camera measurement. A shadow camera gets a torch mode and one 40x30
 * preview size, and synthetic NV21 frames are fed to its preview callback in real time. The tests
 * then check beat detection and interval filtering, the saved row and the report, the fallback
 * without flash modes, dialogs requested from a worker thread, and the daily session limit.
 * PulseMonitor and HrvAnalyzer keep static state between tests, so some tests overwrite those
 * fields before pressing start.
 */
package net.valbezo.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import net.valbezo.R;
import net.valbezo.chart.DialogHelper;
import net.valbezo.data.history.HistoryRecord;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.ui.activity.MainActivity;
import net.valbezo.ui.activity.MainActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraSessionTest {
    /**
     * The only preview size offered, so frame() builds buffers of exactly this size.
     */
    static final int W = 40, H = 30;

    /** Camera 0 with a torch and one small preview size, the camera permission, the Session tab. */
    static ActivityController<MainActivity> startWithCamera() {
        // Camera 0 must be registered before it can be opened to set its parameters.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera device = Camera.open(0);
        ShadowCamera.ShadowParameters params = shadowOf(device.getParameters());
        params.setSupportedFlashModes("off", "torch");
        params.initSupportedPreviewSizes();
        params.addSupportedPreviewSize(W, H);
        // Released so the activity can open the same camera when the session starts.
        device.release();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs any work the activity posted during setup before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void pressStart(MainActivity activity) {
        activity.findViewById(1013).performClick();
        // Four seconds of main-looper time let work delayed after the click run.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    /** An NV21 frame of a finger on the torch: red, its upper half darker as blood comes in (pulse 0..1). */
    static byte[] frame(double pulse) {
        // NV21 has a full-size Y plane followed by interleaved V/U at quarter size: 1200 + 600 =
        // 1800 bytes here.
        byte[] f = new byte[W * H * 3 / 2];
        // The upper half's luma is 100 − 30 × pulse, e.g. 70 at pulse 1 and 100 at pulse 0, while
        // the lower half stays at 100.
        for (int i = 0; i < W * H; i++) f[i] = (byte) (i < W * H / 2 ? 100 - 30 * pulse : 100);
        // NV21 stores V before U, so V = 200 and U = 128 give a uniform red chroma.
        for (int i = W * H; i < f.length; i += 2) { f[i] = (byte) 200; f[i + 1] = (byte) 128; }
        return f;
    }

    static TextView textEndingWith(View v, String end) {
        // A depth-first search that returns the first TextView whose text ends with the given
        // suffix, or null if there is none.
        if (v instanceof TextView && ((TextView) v).getText().toString().endsWith(end)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = textEndingWith(((ViewGroup) v).getChildAt(i), end);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void measurementFromSessionTabSavesRowAndShowsReport() throws Exception {
        MainActivity activity = startWithCamera().get();
        pressStart(activity);
        Camera camera = PulseMonitor.camera;
        assertEquals("torch", camera.getParameters().getFlashMode());

        // 72 beats a minute at about 30 frames a second, in real time until the session is counted.
        long start = System.currentTimeMillis();
        while (SettingsStore.getSetting("data_now") == null && System.currentTimeMillis() - start < 200_000) {
            // An 833 ms period gives 60000 / 833 ≈ 72 beats a minute.
            double phase = (System.currentTimeMillis() - start) % 833 / 833.0;
            // Each beat starts at pulse 1 and decays as exp(−6 × phase) to about 0.0025 by the
            // period's end.
            shadowOf(camera).invokePreviewCallback(frame(Math.exp(-phase * 6)));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(33);
        }
        shadowOf(Looper.getMainLooper()).idle();

        HistoryRecord row = HistoryRepository.findRecord(SessionManager.sessionId);
        assertEquals(2, row.type);
        assertEquals(2, row.state);
        // More than 120 intervals whose mean is within 15 ms of the 833 ms period fed in.
        assertTrue(row.rrIntervals.size() > 120);
        double sum = 0;
        for (int rr : row.rrIntervals) sum += rr;
        assertEquals(833, sum / row.rrIntervals.size(), 15);
        assertEquals(72, row.pulse, 2);
        assertEquals(HrvAnalyzer.riskPoints, row.ir);
        // The stored ir and pars are the analyzer's own results for this session.
        assertEquals(HrvAnalyzer.computeFinalScore(), row.pars);
        View root = activity.getWindow().getDecorView();
        MainActivityTest.tab(root, activity.getString(R.string.result)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(textEndingWith(root, activity.getString(R.string.conclusion_0)).isShown());
        View stateDialog = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // After the session, the latest dialog asks for the state.
        assertNotNull(textEndingWith(stateDialog, activity.getString(R.string.select_state)));
        assertEquals(1, SettingsStore.getIntSetting("count_sessions"));
    }

    @Test
    public void shortBeatIsMergedAndBeatOutsideWindowDropped() throws Exception {
        ActivityController<MainActivity> controller = startWithCamera();
        PulseMonitor.thirdPairWins = PulseMonitor.fourthPairWins = 9; // as an earlier session left them
        pressStart(controller.get());
        // Starting a session clears both counters left over from earlier.
        assertEquals(0, PulseMonitor.thirdPairWins + PulseMonitor.fourthPairWins);
        Camera camera = PulseMonitor.camera;
        // A finger on the lens, its pulse found in the upper half (the timer's checks at 5 s).
        PulseMonitor.fingerOn = true;
        PulseMonitor.firstPercent = 100;
        long start = System.currentTimeMillis();
        // The first beat only starts the clock; then 800, 800, 300 + 500 merged, 1300 (over +40 %)
        // dropped, 820; counted from 1 s on, when the timer has started the session time.
        long[] beats = {300, 1100, 1900, 2200, 2700, 4000, 4820};
        // The sleeps are not exact, so the real times are recorded and the expected intervals are
        // built from them.
        long[] at = new long[beats.length];
        for (int b = 0; b < beats.length; b++) {
            while (System.currentTimeMillis() - start < beats[b]) {
                shadowOf(camera).invokePreviewCallback(frame(0));
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            at[b] = System.currentTimeMillis();
            shadowOf(camera).invokePreviewCallback(frame(1));
            // One frame at pulse 1 between frames at 0 makes a single sharp peak per beat.
            for (int i = 0; i < 10; i++) shadowOf(camera).invokePreviewCallback(frame(0));
        }
        controller.pause().stop();
        // Pairs 1−0 and 2−1 are the 800s; 4−2 is 300 + 500 merged; 5−4 (1300) is dropped; 6−5 is
        // 820.
        long[] expected = {at[1] - at[0], at[2] - at[1], at[4] - at[2], at[6] - at[5]};
        assertEquals(HrvAnalyzer.rrIntervals.toString(), expected.length, HrvAnalyzer.rrIntervals.size());
        // Each interval may differ from its real spacing by up to 10 ms.
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], HrvAnalyzer.rrIntervals.get(i), 10);
    }

    @Test
    public void withoutFlashModesTheMeasurementStillStarts() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera device = Camera.open(0);
        Camera.Parameters params = device.getParameters();
        // Without a flash-mode list the camera offers no torch, and white-balance lock is reported
        // as supported.
        params.remove("flash-mode-values");
        params.set("auto-whitebalance-lock-supported", "true");
        params.set("whitebalance-values", "auto,daylight");
        shadowOf(params).initSupportedPreviewSizes();
        shadowOf(params).addSupportedPreviewSize(W, H);
        device.release();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pressStart(controller.get());
        assertEquals(controller.get().getString(R.string.flash_notfound), ShadowToast.getTextOfLatestToast());
        // The toast reports the missing flash, yet the preview is running.
        assertTrue(shadowOf(PulseMonitor.camera).isPreviewing());
    }

    /** Progress and alerts as the session timer's thread asks for them, shown and closed in that order. */
    @Test
    public void dialogsAskedForFromAnotherThreadCloseInOrder() throws Exception {
        startWithCamera();
        // Each step runs on its own thread and is joined; the dialogs appear only once the main
        // looper is idled.
        Runnable[] steps = {
                () -> { DialogHelper.showProgress("p"); DialogHelper.dismissProgress(); DialogHelper.showAlert("a", "ok", "no", "m"); },
                () -> DialogHelper.showProgress("p"),
                () -> { DialogHelper.dismissProgress(); DialogHelper.dismissProgress(); DialogHelper.dismissAlert(); DialogHelper.dismissAlert(); }};
        // Step 0 leaves only the alert open; step 1 adds a progress dialog (2); step 2 closes
        // both, and the extra dismiss calls leave nothing open (0).
        int[] open = {1, 2, 0};
        for (int s = 0; s < steps.length; s++) {
            Thread timer = new Thread(steps[s]);
            timer.start();
            timer.join();
            shadowOf(Looper.getMainLooper()).idle();
            int showing = 0;
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) showing++;
            assertEquals("after step " + s, open[s], showing);
        }
    }

    @Test
    public void liteCountsSessionsPerDayAndRefusesAThird() {
        MainActivity activity = startWithCamera().get();
        SettingsStore.setStringSetting("data_now", "01.01.2000");
        SettingsStore.setIntSetting("count_sessions", 2);
        // A stored date other than today resets the count: the date becomes today and the count 1.
        DemoHelper.countSession();
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), SettingsStore.getSetting("data_now"));
        assertEquals(1, SettingsStore.getIntSetting("count_sessions"));
        DemoHelper.countSession();
        DemoHelper.countSession();
        // Two more calls reach 2 and then stay there, so a third session on the same day is not
        // counted.
        assertEquals(2, SettingsStore.getIntSetting("count_sessions"));

        pressStart(activity);
        // Once two sessions have been counted today, start opens no camera and shows the refusal
        // toast.
        assertNull(PulseMonitor.camera);
        assertEquals(activity.getString(R.string.predu3), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Measures pulse from camera preview frames and turns detected beats into RR intervals stored in
 * HrvAnalyzer. startMeasurement resets the shared static state and starts a one-second TimerTask.
 * It then opens the camera and calls the surface callbacks itself, which attach previewCallback
 * and start the preview. Each frame is reduced to color averages and smoothed, then compared with
 * a ring of recent samples. A fall below that average marks a beat, whose interval is
 * range-checked before being stored. The timer task picks the signal channel, decides whether a
 * finger is on from the red level, and advances the clock. Once the session length is passed, it
 * posts stopMeasurement to save the session and release the camera.
 */
package net.valbezo.export;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import net.valbezo.R;
import net.valbezo.YuvFrameStats;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.permission.PermissionHelper;
import net.valbezo.ui.StatsPanelBuilder;
import net.valbezo.chart.ActionMenu;
import net.valbezo.chart.ChartPanels;
import net.valbezo.chart.DialogHelper;
import net.valbezo.chart.HealthReportView;

import org.acra.ACRA;

public class PulseMonitor {
    public static SurfaceView previewView = null;
    static SurfaceHolder previewHolder = null;
    public static Camera camera = null;
    public static long sessionStart = 0;
    static boolean fingerOn;
    static long beatTime = 0;
    static long previousBeatTime = 0;
    /**
     * Per-frame red, green and blue averages. The timer reads red values from sampleIndex onward
     * to decide whether the finger is on.
     */
    static ArrayList<Integer> redValues = new ArrayList<>();
    static ArrayList<Integer> greenValues = new ArrayList<>();
    static ArrayList<Integer> blueValues = new ArrayList<>();
    /**
     * One entry per timer tick while the finger is on and the range is unlocked: the acceptedBeats
     * count at that second.
     */
    static ArrayList<Integer> beatHistory = new ArrayList<>();
    /**
     * Accepted RR bounds in milliseconds. They start at 300 to 1800 and are narrowed to
     * HrvAnalyzer's current min and max while rangeLocked is set.
     */
    static int bpm,maxBeatInterval=1800,minBeatInterval=300,sessionMinutes;
    /**
     * A short interval held back so it can be summed with the next interval into one RR value; 0
     * means nothing is held.
     */
    static long pendingInterval;
    static int rejectedBeats;
    public static boolean sessionStopped;
    public static Activity activity;
    /**
     * True only during the beat that stored pendingInterval, so that beat is not itself accepted;
     * it is cleared at the end of each beat's handling.
     */
    static boolean beatPending = false;
    private static TimerTask sampleTask;
    private static Timer timer = new Timer();
    public enum SignalState {GREEN, RED}
    private static SignalState signalState = SignalState.GREEN;
    /**
     * Guards previewCallback against a frame arriving while the previous one is still being
     * processed; such frames are dropped.
     */
    private static final AtomicBoolean frameBusy = new AtomicBoolean(false);
    /**
     * Ring of the last 8 smoothed samples, written at ringIndex. Only positive entries count
     * toward the average that beats are detected against.
     */
    private final static int[] recentSignal = new int[8];
    private static int ringIndex = 0;
    private static SoundPool soundPool;
    private static int elapsedSeconds = 0;
    /**
     * Pair win counters tally, frame by frame, which value of each pair from the frame statistics
     * changed more. The timer turns them into the four percentages every fifth second.
     * rejectStreak counts rejected beats since the last accepted one, and framesPerSecond counts
     * frames per timer tick.
     */
    static int firstPercent, secondPercent,thirdPercent,fourthPercent, firstPairWins, secondPairWins,thirdPairWins,fourthPairWins, rejectStreak,framesPerSecond;
    static boolean soundReady,rangeLocked,warningRaised,defaultEnabled=true,flashSupported = true ,dominantChanged, sessionEnded = false,validBeatSeen=false;
    static int acceptedBeats, spareCounterF, spareCounterG, validSeconds, dominantChannel,previousDominant=0,tickCount,consecutiveBeats;
    static int sampleIndex;
    /**
     * Previous frame's values 7-8 and 9-10 from computeColorAverages. They are empty at class
     * load, so the first comparison throws and is skipped.
     */
    static ArrayList<Integer> prevPairA = new ArrayList<>();
    static ArrayList<Integer> prevPairB = new ArrayList<>();
    static boolean hintShown = false;
    /**
     * Last smoothed sample, fed back into the next frame's exponential smoothing.
     */
    static int smoothedSignal=0;
    static boolean graphEnabled=false;
    static float smoothingWeight = (float) 0.5;

    static Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {


        @Override
        public void onPreviewFrame(byte[] data,
                                   Camera cam) {

            // Frames are ignored once the session length is reached, but stopping happens in the
            // timer one second later.
            if (elapsedSeconds >= sessionMinutes * 60) {

                return;
            }
            if (data == null) {

                return;
            }

            Camera.Size size = cam.getParameters().getPreviewSize();
            if (size == null) {

                return;
            }
            // Claims the busy flag. Only the frame that sets it continues, and the flag is cleared
            // at the end of the method.
            if (!frameBusy.compareAndSet(false, true)) {

                return;
            }

            int width = size.width;
            int height = size.height;
            int pixelCount = size.width * size.height;

            int averageR = 0, averageG = 0, averageB = 0;

            // Works on a copy of the frame buffer.
            data = data.clone();
            // Indexes 0 to 2 are kept as the red, green and blue averages, 3 to 6 are the
            // candidate pulse samples, and 7 to 10 form the two pairs compared below.
            int[] colorValues = YuvFrameStats.computeColorAverages(data, width, height);
            averageR = colorValues[0];
            averageG = colorValues[1];
            averageB = colorValues[2];
            redValues.add(averageR);
            greenValues.add(averageG);
            blueValues.add(averageB);

            // Pair changes are tallied while the finger is on, or during timer ticks 2 to 5,
            // before the first finger check at tick 5.
            if (fingerOn || ((tickCount > 1) && (tickCount < 6))) {
                try {
                    int diffA11 = Math.abs(colorValues[7] - prevPairA.get(0));
                    int diffA12 = Math.abs(colorValues[8] - prevPairA.get(1));
                    int diffA21 = Math.abs(colorValues[9] - prevPairB.get(0));
                    int diffA22 = Math.abs(colorValues[10] - prevPairB.get(1));

                    if (diffA11 > diffA12)
                        firstPairWins++;
                    if (diffA12 > diffA11)
                        secondPairWins++;
                    if (diffA21 > diffA22)
                        thirdPairWins++;
                    if (diffA22 > diffA21)
                        fourthPairWins++;

                } catch (IndexOutOfBoundsException e) {
                }
            }
            prevPairA = new ArrayList<>();
            prevPairA.add(colorValues[7]);
            prevPairA.add(colorValues[8]);

            prevPairB = new ArrayList<>();
            prevPairB.add(colorValues[9]);
            prevPairB.add(colorValues[10]);

            // The red average is the fallback sample, used while neither pair shows a clear
            // winner.
            int pulseSample = averageR;

            dominantChannel = 0;
            // A channel is chosen only if one pair's percentages differ by more than 4. The chosen
            // channel's percentage must be strictly greater than all three others, so ties leave
            // the red average in place. For example, 70/30 and 55/45 picks channel 1 and sample
            // index 3.
            if ((Math.abs(firstPercent - secondPercent) > 4) || (Math.abs(thirdPercent - fourthPercent) > 4)) {
                if ((firstPercent > secondPercent) && (firstPercent > thirdPercent) && (firstPercent > fourthPercent)) {
                    pulseSample = colorValues[3];
                    dominantChannel = 1;
                }
                if ((secondPercent > firstPercent) && (secondPercent > thirdPercent) && (secondPercent > fourthPercent)) {
                    pulseSample = colorValues[4];
                    dominantChannel = 2;
                }
                if ((thirdPercent > firstPercent) && (thirdPercent > secondPercent) && (thirdPercent > fourthPercent)) {
                    pulseSample = colorValues[5];
                    dominantChannel = 3;
                }
                if ((fourthPercent > firstPercent) && (fourthPercent > secondPercent) && (fourthPercent > thirdPercent)) {
                    pulseSample = colorValues[6];
                    dominantChannel = 4;
                }
            }
            // Before the first percentage update, or if no wins were ever counted, all four
            // percentages are 0 and the signal is forced to 0.
            if (firstPercent == 0 && secondPercent == 0 && thirdPercent == 0 && fourthPercent == 0) pulseSample = 0;

            // exponential smoothing of the pulse signal
            pulseSample = (int) ((pulseSample * 0.314) + (1 - 0.314) * smoothedSignal);

            if (graphEnabled)
                ChartPanels.appendSignalSample(pulseSample);

            smoothedSignal = pulseSample;

            // A channel switch makes the signal level jump, so it is flagged to suppress a false
            // beat on this frame.
            if (dominantChannel != previousDominant) dominantChanged = true;
            previousDominant = dominantChannel;

            framesPerSecond++;

            int average = 0;
            int count = 0;

            for (int i = 0; i < recentSignal.length; i++) {
                if (recentSignal [i] > 0) {
                    average += recentSignal[i];
                    count++;
                }
            }
            // With no positive samples yet, the average stays 0 and no sample can fall below it.
            if (count > 0) average = average / count;

            SignalState newState;


            newState = signalState;
            // A sample equal to the average keeps the current state. A drop below the average on a
            // channel-switch frame does not turn the state RED.
            if (pulseSample < average && !dominantChanged) {

                newState = SignalState.RED;
            } else if (pulseSample > average) {

                newState = SignalState.GREEN;
            }


            dominantChanged = false;
            // The average was taken before the current sample was written, so each sample is
            // compared only with earlier ones.
            if (ringIndex == 8) ringIndex = 0;
            recentSignal[ringIndex] = pulseSample;
            ringIndex++;

            if (newState != signalState) {

                signalState = newState;

                // A GREEN-to-RED transition is one detected beat. Its interval is the time since
                // the previous beat; the first beat of a session measures from 0 and so is huge.
                if (signalState != SignalState.GREEN) {
                    beatTime = System.currentTimeMillis();
                    long beatInterval = beatTime - previousBeatTime;
                    previousBeatTime = System.currentTimeMillis();
                    if ((elapsedSeconds > 0) && (elapsedSeconds < (sessionMinutes * 60)) && fingerOn) {

                        // Once at least two RR values exist, the bounds are narrowed to their
                        // current min and max and locked until a beat is accepted or the reject
                        // streak clears.
                        if (HrvAnalyzer.rrIntervals.size() > 1 && !rangeLocked) {

                            PulseMonitor.maxBeatInterval = HrvAnalyzer.maxRr();
                            PulseMonitor.minBeatInterval = HrvAnalyzer.minRr();

                            rangeLocked = true;
                        }


                        // An interval shorter than 60% of the last RR is held as pending, as half
                        // of a split beat. For example, last RR 800 gives a limit of 800 - 320 =
                        // 480, so a 400 ms interval is held.
                        if ((HrvAnalyzer.rrIntervals.size() > 1) && (pendingInterval == 0) && (beatInterval < (int) ((HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1)) - (HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1)) * 0.4))) {
                            pendingInterval = beatInterval;
                            beatPending = true;
                        }
                        // Entered when the interval is within bounds, or when a pending half
                        // exists (even if this interval alone is out of range).
                        if (beatInterval >= minBeatInterval && beatInterval <= maxBeatInterval || pendingInterval != 0) {

                            if (!beatPending) {
                                // The pending half plus this interval must fit the bounds. For
                                // example, pending 400 + interval 420 = 820, stored as one RR.
                                if ((pendingInterval + beatInterval >= minBeatInterval) && (pendingInterval + beatInterval <= maxBeatInterval)) {
                                    rangeLocked = false;
                                    rejectStreak = 0;
                                    // A second check against the fixed 300 to 1800 ms range,
                                    // because the locked bounds come from the stored data itself.
                                    if ((pendingInterval + beatInterval >= 300) && (pendingInterval + beatInterval <= 1800)) {
                                        HrvAnalyzer.addSample((int) ((beatInterval) + pendingInterval), System.currentTimeMillis() - sessionStart);
                                        validBeatSeen = true;
                                        acceptedBeats++;
                                        if (HrvAnalyzer.rrIntervals.size() > 0)
                                            ChartPanels.appendCardSample(HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1));

                                        // Counts merged beats in a row; an unmerged beat resets
                                        // the count.
                                        if (pendingInterval != 0)
                                            consecutiveBeats++;
                                        else
                                            consecutiveBeats = 0;
                                        // From the second consecutive merge on, the last two
                                        // stored RR values and their chart points are removed
                                        // again.
                                        if (consecutiveBeats > 1) {
                                            HrvAnalyzer.removeSample(HrvAnalyzer.rrIntervals.size() - 1);
                                            HrvAnalyzer.removeSample(HrvAnalyzer.rrIntervals.size() - 1);
                                            ChartPanels.removeCardSample(HrvAnalyzer.rrIntervals.size());
                                            ChartPanels.removeCardSample(HrvAnalyzer.rrIntervals.size());
                                        }

                                        pendingInterval = 0;

                                    } else {
                                        pendingInterval = 0;
                                        rejectedBeats++;

                                        rejectStreak++;
                                        // More than 3 rejections in a row drops the latest stored
                                        // RR and unlocks the bounds so they are recomputed.
                                        if (rejectStreak > 3) {
                                            HrvAnalyzer.removeSample(HrvAnalyzer.rrIntervals.size() - 1);
                                            ChartPanels.removeCardSample(HrvAnalyzer.rrIntervals.size());
                                            rejectStreak = 0;
                                            rangeLocked = false;
                                        }
                                    }
                                } else {
                                    pendingInterval = 0;
                                    rejectedBeats++;

                                    rejectStreak++;
                                    if (rejectStreak > 3) {
                                        HrvAnalyzer.removeSample(HrvAnalyzer.rrIntervals.size() - 1);
                                        ChartPanels.removeCardSample(HrvAnalyzer.rrIntervals.size());
                                        rejectStreak = 0;
                                        rangeLocked = false;
                                    }
                                }
                            }
                        } else {
                            rejectedBeats++;

                            rejectStreak++;
                            // Plain out-of-range intervals are tolerated longer: the latest RR is
                            // dropped only after more than 5 in a row.
                            if (rejectStreak > 5) {
                                HrvAnalyzer.removeSample(HrvAnalyzer.rrIntervals.size() - 1);
                                ChartPanels.removeCardSample(HrvAnalyzer.rrIntervals.size());
                                rejectStreak = 0;
                                rangeLocked = false;
                            }
                        }
                        try {
                            // Heart rate is computed only once more than 4 RR values exist; until
                            // then bpm stays 0 and shows as "---".
                            if (HrvAnalyzer.rrIntervals.size() > 4) bpm = HrvAnalyzer.computeHeartRate();
                        } catch (Exception ex) {
                        }

                        StatsPanelBuilder.beatCountView.setText(Integer.toString(HrvAnalyzer.rrIntervals.size()));
                        StatsPanelBuilder.heartRateView.setText(Integer.toString(bpm));
                        if (bpm == 0) StatsPanelBuilder.heartRateView.setText("---");

                        // The rejection rate is checked only on beats falling in seconds 30, 60,
                        // 90 or 120. The hint is shown when more than a quarter of beats were
                        // rejected, at most once per session.
                        if (elapsedSeconds == 60 || elapsedSeconds == 30 || elapsedSeconds == 90 || elapsedSeconds == 120) {
                            int totalBeats = acceptedBeats + rejectedBeats;
                            double rejectionRate = ((double) rejectedBeats / totalBeats);
                            if ((rejectionRate > 0.25) && !hintShown) {
                                hintShown = true;
                                DialogHelper.showAlert(activity.getResources().getString(R.string.neverno),
                                        activity.getResources().getString(R.string.start_again),
                                        activity.getResources().getString(R.string.continue1),
                                        activity.getResources().getString(R.string.hint1));
                            }
                        }

                    beatPending = false;
                }
                }
            }
            frameBusy.set(false);

        }
    };

    public static SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Both calls run from startMeasurement after the camera is opened. A failure here
                // is only logged, so no frames arrive.
                camera.setPreviewDisplay(previewHolder);
                camera.setPreviewCallback(previewCallback);
            } catch (Throwable t) {
                LogHelper.logWarn("surfaceCreated", t.toString());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {

            // Turns on torch mode (or flash-on mode as a fallback), sets white balance and picks a
            // preview size. Any exception reports the error and recreates the activity without
            // starting the preview.
            if (Camera.getNumberOfCameras() > 0) {
                try {
                    Camera.Parameters params = camera.getParameters();
                    List<String> supportedFlashModes = params.getSupportedFlashModes();
                    // With no flash modes reported, the finger threshold in the timer drops from
                    // 135 to 30.
                    if (supportedFlashModes == null) {
                        flashSupported = false;
                        AppState.showToast(AppState.context.getString(R.string.flash_notfound), Toast.LENGTH_SHORT);
                    }
                    if (supportedFlashModes != null) {
                        if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        }
                    }
                    // White balance is changed only on devices that support locking it;
                    // incandescent is preferred when listed.
                    if (params.isAutoWhiteBalanceLockSupported()) {

                        List<String> whiteBalance = params.getSupportedWhiteBalance();

                        if (whiteBalance.contains(Camera.Parameters.WHITE_BALANCE_INCANDESCENT)) {
                            params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
                        } else if (supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                            params.setWhiteBalance(whiteBalance.get(1));
                        }
                        params.setAutoWhiteBalanceLock(false);
                    }
                    final Camera.Size previewSize = pickPreviewSize(params);
                    if (previewSize == null) params.setPreviewSize(width, height);
                    else params.setPreviewSize(previewSize.width, previewSize.height);
                    camera.setParameters(params);
                } catch (Exception e) {
                    ACRA.getErrorReporter().handleException(e);
                    AppState.showToast(AppState.context.getString(R.string.camera_error), Toast.LENGTH_LONG);
                    activity.recreate();
                    return;
                }
                camera.startPreview();
            } else {
                AppState.showToast(AppState.context.getString(R.string.camera_notfound), Toast.LENGTH_LONG);
                activity.recreate();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    // smallest supported preview size that fits within the first listed size
    private static Camera.Size pickPreviewSize(Camera.Parameters params) {
        Camera.Size best = null;
        int maxWidth = params.getSupportedPreviewSizes().get(0).width;
        int maxHeight = params.getSupportedPreviewSizes().get(0).height;
        for (Camera.Size s : params.getSupportedPreviewSizes()) {
            if (s.width <= maxWidth && s.height <= maxHeight
                    && (best == null || s.width * s.height < best.width * best.height)) {
                best = s;
            }
        }
        return best;
    }


    /**
     * Sets up the preview surface and sound pool, reads the session length in minutes from the
     * "time_seans" setting, takes a wake lock and starts the timer. It then clears all per-session
     * state, checks camera permission, opens camera 0 and drives the surface callbacks directly.
     */
    public static void startMeasurement() {
        previewView.setZOrderOnTop(false);
        previewView.setBackgroundColor(Color.WHITE);
        previewHolder = previewView.getHolder();
        previewHolder.addCallback(surfaceCallback);
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (soundPool != null) {
            soundPool.release();
        }
        // Any earlier pool is released first, so only one SoundPool exists. soundReady turns true
        // once a sound finishes loading.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundReady = true;
            }
        });

        sessionMinutes = Integer.parseInt(SettingsStore.getSetting("time_seans"));

        elapsedSeconds = 0;


        AppState.acquireWakeLock();

        startSampleTimer();


        fingerOn = false;
        sessionStopped = false;
        redValues = new ArrayList<>();
        greenValues = new ArrayList<>();
        blueValues = new ArrayList<>();
        HrvAnalyzer.reset();
        beatHistory = new ArrayList<>();
        rejectedBeats = 0;
        sessionStart = 0;
        beatTime = 0;
        previousBeatTime = 0;
        pendingInterval = 0;
        acceptedBeats = 0;
        bpm = 0;sampleIndex=0;
        beatPending = false;rangeLocked = false;
        validSeconds=0;maxBeatInterval=1800;minBeatInterval=300;firstPairWins = 0;secondPairWins=0;thirdPairWins=0;fourthPairWins=0;rejectStreak=0;validBeatSeen=false;tickCount=0;
        dominantChannel=0;previousDominant=0;dominantChanged=false; consecutiveBeats = 0;
        hintShown=false;

        graphEnabled = false;
        // The raw signal is plotted only when the "graph_signal" setting is 2.
        if (SettingsStore.getIntSetting("graph_signal") == 2) {
            graphEnabled = true;

        }


        PermissionHelper permissionHelper = new PermissionHelper(activity);
        permissionHelper.requireOrRestart(Manifest.permission.CAMERA);


        try {
            // If the camera cannot be opened, a toast is shown and the activity is recreated; the
            // timer started above keeps running.
            camera = Camera.open(0);
        } catch (Exception exception) {
            AppState.showToast(AppState.context.getString(R.string.failcam), Toast.LENGTH_LONG);
            activity.recreate();
            return;
        }


        surfaceCallback.surfaceCreated(previewHolder);
        // Zero sizes are passed because the preview size is taken from pickPreviewSize.
        surfaceCallback.surfaceChanged(previewHolder, 0, 0, 0);

    }
    /**
     * Replaces any running task with a new one that ticks every second on the shared Timer. The
     * task's own counter starts at -1, so the first run is tick 0 and runs right away.
     */
    public static void startSampleTimer() {

        cancelSampleTimer();
        sampleTask = new TimerTask() {
            private volatile int tick = -1;

            public void run() {
                tick++;

                // Published so previewCallback can tell ticks 2 to 5 apart.
                tickCount=tick;
                LogHelper.logWarn("fr",""+framesPerSecond);
                framesPerSecond = 0;
                if (tick == 1)
                    DialogHelper.showProgress(AppState.context.getString(R.string.found_puls1));
                // From tick 2 on, the progress dialog closes as soon as at least one RR value
                // exists.
                if (HrvAnalyzer.rrIntervals.size() > 0 && tick > 1)
                    DialogHelper.dismissProgress();

                // At tick 30, fewer than 6 RR values triggers the no-pulse alert, unless a hint
                // was already shown.
                if (HrvAnalyzer.rrIntervals.size() < 6 && tick == 30 && !hintShown) {

                    DialogHelper.showAlert(activity.getResources().getString(R.string.pulse_notfound),
                            activity.getResources().getString(R.string.start_again),
                            activity.getResources().getString(R.string.continue1),
                            activity.getResources().getString(R.string.hint1));
                    hintShown = true;
                }
                double x = (double) tick / 5;
                // every fifth tick, starting from the fifth
                if ((x < 1 ? -1 : x) == (int) x) {

                    // Each pair becomes two percentages of its own wins. For example, 30 and 10
                    // wins give 75 and 25. Pairs with no wins keep their previous percentages.
                    if (firstPairWins + secondPairWins > 0 ) {
                        firstPercent = (int) ((double) firstPairWins / (firstPairWins + secondPairWins) * 100);
                        secondPercent = (int) ((double) secondPairWins / (firstPairWins + secondPairWins) * 100);
                    }

                    if (thirdPairWins + fourthPairWins > 0) {
                        thirdPercent = (int) ((double) thirdPairWins / (thirdPairWins + fourthPairWins) * 100);
                        fourthPercent = (int) ((double) fourthPairWins / (thirdPairWins + fourthPairWins) * 100);
                    }

                    if (HrvAnalyzer.rrIntervals.size() > 1) {
                        SessionManager.refreshDisplay();
                        // Warnings sound only when "audio_warning" is 2. A bpm above 20 but below
                        // the low limit, or above the high limit, sets warningRaised. The mean
                        // heart rate high-limit warning then sounds only if no bpm warning was
                        // raised.
                        if (SettingsStore.getIntSetting("audio_warning") == 2) {
                            if ((bpm > 20 && bpm < SettingsStore.getIntSetting("warning_hrl")) || bpm > SettingsStore.getIntSetting("warning_hrh")) {
                                AppState.playWarningSound();
                                warningRaised = true;
                            } else {

                                warningRaised = false;
                            }
                            if (HrvAnalyzer.stressIndex> SettingsStore.getIntSetting("warning_sih") || HrvAnalyzer.meanHeartRate < SettingsStore.getIntSetting("warning_shrl") || (HrvAnalyzer.meanHeartRate > SettingsStore.getIntSetting("warning_shrh") && !warningRaised))
                                AppState.playWarningSound();
                        }
                    }

                    if (tick > 5 && ((firstPercent == 0 && secondPercent == 0 && thirdPercent ==0 && fourthPercent == 0) || (Math.abs(firstPercent - secondPercent) <=4 && Math.abs(thirdPercent - fourthPercent) <= 4)))
                        AppState.showToast(AppState.context.getString(R.string.pulse_notfound), Toast.LENGTH_LONG);

                    int averageSign = 0;
                    int countSign = 0;
                    // Averages red over the frames since the last check. The list grows on the
                    // camera thread while being read, and an index that fails is skipped.
                    for (int i = sampleIndex; i < redValues.size(); i++) {
                        try {
                            int sum = redValues.get(i);
                            averageSign += sum;
                            countSign++;
                        } catch (IndexOutOfBoundsException ex) {
                        }
                    }
                    if (countSign != 0) averageSign = averageSign / countSign;
                    // The finger counts as present when the average red is above 135 with flash,
                    // or above 30 without. Losing it resets all pair wins, so channel selection
                    // starts over.
                    if (averageSign > (flashSupported ? 135 : 30)) {
                        fingerOn = true;
                    } else {
                        fingerOn = false;
                        AppState.showToast(AppState.context.getString(R.string.palec_notfound), Toast.LENGTH_LONG);
                        firstPairWins = 0;
                        secondPairWins = 0;
                        thirdPairWins = 0;
                        fourthPairWins = 0;
                    }

                    // Starts the next five-second window after the frames just averaged.
                    sampleIndex = redValues.size();
                }

                // Frames stop being processed at the limit. Stopping waits until elapsedSeconds
                // exceeds it, cancels this task and runs on the UI thread, where the report
                // refresh it starts writes to the database too.
                if (elapsedSeconds > sessionMinutes * 60) {
                    cancelSampleTimer();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopMeasurement();
                        }
                    });
                }
                if (fingerOn) {
                    if (!rangeLocked)
                        beatHistory.add(acceptedBeats);
                }
                // The clock advances only while the finger is on, and it is updated on the UI
                // thread. Until a first RR value exists, elapsedSeconds is held at 1 and the
                // display shows "--:--".
                if (fingerOn) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            elapsedSeconds++;
                            if (HrvAnalyzer.rrIntervals.size() == 0) {
                                elapsedSeconds = 1;
                                StatsPanelBuilder.timerView.setText("--:--");
                            } else {
                                // Example: 125 seconds gives minutes 2 and seconds 5, shown as
                                // 02:05. When minutes reach the session length, the seconds are
                                // shown as 00.
                                int minutes = elapsedSeconds / 60;
                                int seconds = elapsedSeconds - minutes * 60;
                                String formattedMinutes = "", formattedSeconds = "";
                                if (minutes < 10) formattedMinutes = "0" + minutes;
                                else formattedMinutes = "" + minutes;
                                if (seconds < 10) formattedSeconds = "0" + seconds;
                                else formattedSeconds = "" + seconds;
                                if (sessionMinutes == minutes) formattedSeconds = "00";
                                StatsPanelBuilder.timerView.setText(formattedMinutes + ":" + formattedSeconds);
                            }

                            // Counts seconds in which the range is unlocked and at least one beat
                            // has been accepted.
                            if (!rangeLocked && validBeatSeen) {
                                validSeconds++;
                            }
                        }
                    });
                }
            }
        };
//znachniya takta 1с
        timer.schedule(sampleTask, 0, 1000);
    }


    /**
     * Only the task is cancelled; the shared Timer stays usable for the next startSampleTimer
     * call.
     */
    public static void cancelSampleTimer() {
        if (sampleTask != null) sampleTask.cancel();

    }

    /**
     * Posted to the UI thread by the timer tick that passes the limit. Saves the session as type
     * 2, releases the camera, then updates the report UI.
     */
    private static void stopMeasurement() {

        // Set first. The delayed wake-lock release below checks it, so a session restarted within
        // 15 seconds clears it and keeps the lock.
        sessionStopped = true;

        HistoryRepository.saveSessionOfType(2);
        if (camera != null) {
            // The preview is stopped and the surface and preview callbacks are detached before
            // release, and the field is nulled so a later stop skips this block.
            camera.stopPreview();
            previewView.getHolder().removeCallback(surfaceCallback);
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }

        cancelSampleTimer();

        HealthReportView.showPanels();
        HealthReportView.refreshAll();
        ChartPanels.refreshRelationChart();
        ActionMenu.showEditActions();
        Vibrator vibrator = (Vibrator) AppState.context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
        StatsPanelBuilder.showStateDialog();
        // Sets the in-memory state and the stored state to 2, then refreshes the buttons that
        // depend on it.
        SessionManager.state = 2;
        HistoryRepository.updateState(2);
        HealthReportView.updateStateButtons();
        // Only appVariant 1 counts the session and shows the offer dialog.
        if (AppState.appVariant == 1) DemoHelper.countSession();
        if (AppState.appVariant == 1) DemoHelper.showOfferDialog();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                if (sessionStopped)
                    AppState.releaseWakeLock();
            }
        }, 15000);

    }
}

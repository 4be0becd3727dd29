/*
 * Runs a live heart-rate recording from a Bluetooth LE sensor and turns its "pulse,rr" messages
 * into filtered RR intervals for HrvAnalyzer. startSession starts a one-second timer and calls
 * rebindService, which binds BleService and registers a receiver; the GATT connect,
 * service-discovery and data broadcasts then flow through that receiver to selectCharacteristic
 * and handleSensorData. All state is static and shared between the receiver, the timer thread and
 * the UI thread. Each disconnect rebinds until the eighth, which stops the session, and the timer
 * calls finishSession once the configured minutes of connected time have passed. The holter
 * setting decides whether output goes to WorkoutChart (value 2) or to ChartPanels and the stats
 * views.
 */
package net.valbezo.export;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.valbezo.R;
import net.valbezo.bluetooth.BleChannel;
import net.valbezo.bluetooth.BleService;
import net.valbezo.bluetooth.BleUuids;
import net.valbezo.bluetooth.ChannelRegistry;
import net.valbezo.bluetooth.GattManager;
import net.valbezo.chart.ActionMenu;
import net.valbezo.chart.ChartPanels;
import net.valbezo.chart.HealthReportView;
import net.valbezo.chart.WorkoutChart;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.ui.StatsPanelBuilder;

public class SensorSession {

    /**
     * Counts disconnect broadcasts since startSession set it to 0; a successful connect does not
     * reset it.
     */
    private static int connectAttempts = 0;

    private static GattManager gattManager;

    // The Service that interacts with the BLE device.
    private static BleService bleService;
    /**
     * Set only by the receiver from connect and disconnect broadcasts; the timer counts seconds
     * only while it is true.
     */
    public static boolean connected = false;

    private static final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to BleService.BleBinder, so this connection expects only that
            // service's binder.
            bleService = ((BleService.BleBinder) service).getService();

            if (!bleService.initialize()) {
                LogHelper.logWarn("Sensor", "Unable to initialize Bluetooth");
                AppState.getActivity().finish();
            }
            // The device to reach is the one saved under the device_address setting.
            bleService.connect(SettingsStore.getSetting("device_address"));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };

    /**
     * Receives only the four actions listed in buildIntentFilter. Connect and disconnect update
     * connected and go through onConnectionChanged; discovery builds the GattManager and then
     * subscribes; data broadcasts carry the source UUID and the text value.
     */
    private static final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LogHelper.logWarn("action", action);

            // Any exception from this logging is ignored, so the dispatch below still runs.
            try {
                LogHelper.logWarn("intent.getStringExtra(BleService.EXTRA_TEXT)", intent.getStringExtra(BleService.EXTRA_TEXT));
            } catch (Exception ex) {
            }

            if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
                connected = true;
                onConnectionChanged(connected);
            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                connected = false;
                onConnectionChanged(connected);
            } else if (BleService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                createGattManager(bleService.getSupportedGattServices());
                SensorSession.selectCharacteristic();
            } else if (BleService.ACTION_DATA_AVAILABLE.equals(action)) {
                // Incoming data from the listened characteristic.
                SensorSession.handleSensorData(intent.getStringExtra(BleService.EXTRA_UUID), intent.getStringExtra(BleService.EXTRA_TEXT));
            }
        }
    };

    /**
     * Asks the user only when the adapter is off; the answer returns to the current activity under
     * request code 1.
     */
    public static void requestBluetoothEnable() {

        BluetoothManager bluetoothManager = (BluetoothManager) AppState.context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

        if (!mBluetoothAdapter.isEnabled()) {

            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            AppState.getActivity().startActivityForResult(enableBtIntent, 1);
        }

    }

    /**
     * Unregisters the receiver and unbinds before binding again, so a repeat call never leaves two
     * registrations. On the first call nothing is registered yet, and those failures are only
     * logged. Binding completes asynchronously, so bleService stays null until onServiceConnected
     * sets it.
     */
    public static void rebindService() {

        try {
            AppState.getActivity().unregisterReceiver(bleReceiver);
        } catch (Exception ex) {
            LogHelper.logError("Sensor", "Receiver is not registered" + ex.toString());
        }

        try {
            AppState.getActivity().unbindService(serviceConnection);
        } catch (Exception ex) {
            LogHelper.logError("Sensor", "Receiver is not registered" + ex.toString());
        }

        if (bleService != null) {
            bleService = null;
        }

        Intent gattServiceIntent = new Intent(AppState.getActivity(), BleService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        AppState.getActivity().bindService(gattServiceIntent, serviceConnection, AppState.getActivity().BIND_AUTO_CREATE);

        AppState.getActivity().registerReceiver(bleReceiver, buildIntentFilter());

    }

    /**
     * Last parsed pulse, read by the timer's audio warning check; it is 0 after a failed parse.
     */
    static int currentPulse = 0;

    // Parses "pulse,rr" data and filters the RR interval against the adaptive limits.
    private static void handleSensorData(String characteristic,
                                         String value) {

        if (value != null) {

            // Values from any other characteristic are ignored.
            if (characteristic.equals(BleUuids.sensorDataUuid())) {

                // The -1 limit keeps trailing empty fields, so "72," splits into two elements and
                // parsing the empty RR field fails.
                String[] separated = value.split("\\,", -1);

                int pulse = 0;
                int rrInterval = 0;

                // RR is parsed before pulse, so a bad RR field or a value with no comma leaves
                // both at 0. A zero RR is then dropped by the range check below.
                try {
                    rrInterval = Integer.parseInt(separated[1]);
                    pulse = Integer.parseInt(separated[0]);
                } catch (Exception ex) {
                    LogHelper.logWarn("Sensor", "Exception while parsing: " + value);
                }

                currentPulse = pulse;

                // Setting holter equal to 2 selects workout output; every other value uses
                // ChartPanels and the stats views.
                if (SettingsStore.getIntSetting("holter") == 2) {
                    WorkoutChart.updateHeartRate(pulse);
                    WorkoutChart.refreshSummary();
                    WorkoutChart.refreshMinMax();
                }

                // Hard limits of 300 to 1800 ms are applied first. Intervals outside them are
                // dropped without counting as bad and without changing the window.
                if (rrInterval >= minRrLimit && rrInterval <= maxRrLimit && rrInterval > 0) {
                    if (HrvAnalyzer.rrIntervals.size() > 0) {
                        // An interval equal to the last stored one is taken as a repeat of the
                        // same beat and skipped, which leaves the window, counters and pending
                        // part unchanged.
                        if (HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1) != rrInterval) {

                            // A short interval held from the previous sample is added, so two
                            // pieces of one split beat count as a single interval. For example,
                            // pending 300 plus 450 gives 750, which is then tested against the
                            // window.
                            rrInterval = rrInterval + pendingRr;

                            if (rrInterval >= minRrThreshold && rrInterval <= maxRrThreshold) {

                                // In mode 2, once more than 300 intervals are stored, the session
                                // is saved before every newly accepted sample.
                                if (SettingsStore.getIntSetting("holter") == 2 && HrvAnalyzer.rrIntervals.size() > 300) {
                                    HistoryRepository.saveOrUpdateSession();
                                }

                                // startSession sets startTime to 0 and this class never changes
                                // it, so the stamp recorded here is System.currentTimeMillis()
                                // itself.
                                HrvAnalyzer.addSample(rrInterval, System.currentTimeMillis() - startTime);

                                if (HrvAnalyzer.rrIntervals.size() > 0) {
                                    if (SettingsStore.getIntSetting("holter") != 2)
                                        ChartPanels.appendCardSample(HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1));
                                    else
                                        WorkoutChart.addDataPoint(HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1));
                                }

                                pendingRr = 0;
                            } else {

                                // An interval at or above the window minimum, so too long for the
                                // window, clears the pending part, and so does any rejected
                                // interval that arrives while one is pending. Only a first
                                // too-short interval is kept, to be joined with the next. Example:
                                // with a minimum of 541, 300 and nothing pending becomes
                                // pendingRr.
                                if (rrInterval >= minRrThreshold || pendingRr != 0)
                                    pendingRr = 0;
                                else {
                                    pendingRr = rrInterval;

                                }
                                // badCount feeds the bad-sensor share check in the timer, and
                                // outlierCount drives the removal below.
                                badCount++;
                                outlierCount++;

                                // outlierCount is reset only here, not on accepted samples. The
                                // fourth rejection since the last removal drops the last stored
                                // interval from the analyzer and the chart, and the window is then
                                // rebuilt from the interval before it.
                                if (outlierCount > 3) {
                                    HrvAnalyzer.removeSample(HrvAnalyzer.rrIntervals.size() - 1);

                                    if (SettingsStore.getIntSetting("holter") != 2)
                                        ChartPanels.removeCardSample(HrvAnalyzer.rrIntervals.size() - 1);
                                    else
                                        WorkoutChart.removePoint(HrvAnalyzer.rrIntervals.size() - 1);

                                    outlierCount = 0;
                                    pendingRr = 0;
                                }

                            }

                            // The window is rebuilt from the last stored interval after every
                            // non-repeat sample, accepted or not, at +40% and -35%, truncated to
                            // int. For example, 833 gives max 1166 and min 541. A removal may
                            // leave no interval: then the next one starts the list again.
                            if (HrvAnalyzer.rrIntervals.size() > 0) {
                                maxRrThreshold = (int) (HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1) + (HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1) * 0.4));
                                minRrThreshold = (int) (HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1) - (HrvAnalyzer.rrIntervals.get(HrvAnalyzer.rrIntervals.size() - 1) * 0.35));
                            }


                        }

                    } else {
                        // The first interval, or the first one after every interval has been
                        // removed, is stored with no repeat, pending or window check, and it is
                        // not added to the chart.
                        HrvAnalyzer.addSample(rrInterval, System.currentTimeMillis() - startTime);
                    }
                }

                if (SettingsStore.getIntSetting("holter") != 2) {
                    StatsPanelBuilder.beatCountView.setText(Integer.toString(HrvAnalyzer.rrIntervals.size()));
                    // Shows the raw pulse text as received, not the parsed number.
                    StatsPanelBuilder.heartRateView.setText(separated[0]);
                }

            }
        }

    }

    /**
     * A null service list leaves the previous GattManager in place, and selectCharacteristic then
     * uses that one.
     */
    private static void createGattManager(List<BluetoothGattService> services) {
        // Build a GattManager from the discovered services.
        if (services != null) {
            gattManager = new GattManager(AppState.getActivity(), services);
        }
    }

    /**
     * Each disconnect increments connectAttempts and rebinds. The eighth since startSession shows
     * a toast and stops the session instead of rebinding. A connect only switches the sensor icon
     * on.
     */
    private static void onConnectionChanged(boolean connected) {

        if (!connected) {
            connectAttempts++;
            if (connectAttempts == 8) {
                AppState.showToast(AppState.context.getString(R.string.not_connect), Toast.LENGTH_LONG);
                stopSession();
                ActionMenu.setSensorOffIcon();
            } else {
                rebindService();
            }
        } else {
            ActionMenu.setSensorIcon();
        }

        connectedState = connected;
    }

    static boolean connectedState = false;
    /**
     * Hard RR limits in ms, applied before the adaptive window.
     */
    static int maxRrLimit = 1800;
    static int minRrLimit = 300;
    /**
     * The adaptive window starts at the hard limits and is rebuilt from the last stored interval
     * after every non-repeat sample.
     */
    static int maxRrThreshold = 1800;
    static int minRrThreshold = 300;
    static long startTime = 0L;
    static int outlierCount = 0;
    static int badCount = 0;
    /**
     * A short interval waiting to be joined with the next one; 0 means none is pending.
     */
    static int pendingRr = 0;
    /**
     * True when the live-pulse warning played on the latest five-tick check.
     */
    static boolean warningActive = false;

    /**
     * Checked by the delayed wake-lock release. Because startSession clears it, a session started
     * within the 15 s delay keeps its lock.
     */
    public static boolean stopped = false;

    private static BleChannel<?> currentChannel;

    /**
     * This resets only the timer and connection counters. badCount, outlierCount, pendingRr and
     * the window keep their values from earlier sessions in this process.
     */
    public static void startSession() {

        elapsedSeconds = 0;
        connectAttempts = 0;
        stopped = false;
        startTime = 0L;

        ActionMenu.startSensorAnimation();
        // A non-numeric time_seans setting throws here, before the timer starts or the service is
        // bound.
        sessionMinutes = Integer.parseInt(SettingsStore.getSetting("time_seans"));

        startSessionTimer();

        rebindService();

        Calendar calCurrent = new GregorianCalendar();
        SessionManager.sessionDate = (new SimpleDateFormat("dd.MM.yyyy HH:mm")).format(calCurrent.getTime());

        // In mode 2 no wake lock is taken.
        if (SettingsStore.getIntSetting("holter") != 2)
            AppState.acquireWakeLock();

    }

    /**
     * Cancels only the task; sessionTimer itself stays usable for the next schedule.
     */
    public static void cancelSessionTimer() {
        if (sessionTask != null)
            sessionTask.cancel();
    }

    static TimerTask sessionTask;

    /**
     * Unlike stopSessionNow, this never disconnects or closes the link on the service. If
     * unregistering throws, unbinding is skipped and bleService keeps its value, with nothing
     * logged.
     */
    public static void stopSession() {

        stopped = true;

        try {
            ActionMenu.hideSensor();
            AppState.getActivity().unregisterReceiver(bleReceiver);
            AppState.getActivity().unbindService(serviceConnection);

            bleService = null;

        } catch (Exception ex) {
        }

        cancelSessionTimer();

        // The wake lock is released 15 s later, and only if no new session has cleared stopped in
        // the meantime.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopped)
                    AppState.releaseWakeLock();
            }
        }, 15000);

    }

    /**
     * Also disconnects and closes the link. If bleService is still null, the call throws into the
     * catch, which only logs it, and the timer is cancelled anyway.
     */
    public static void stopSessionNow() {
        stopped = true;
        ActionMenu.hideSensor();

        try {
            AppState.getActivity().unregisterReceiver(bleReceiver);
            AppState.getActivity().unbindService(serviceConnection);
            bleService.disconnect();
            bleService.close();
            bleService = null;

        } catch (Exception ex) {
            LogHelper.logError("Sensor", "Receiver is not registered" + ex.toString());
        }

        cancelSessionTimer();
    }

    // Select a characteristic to read from.
    private static boolean selectCharacteristic() {


        // Returns false only when there is no GattManager; bleService must already be bound, since
        // it is used on every path below.
        if (gattManager != null) {

            BluetoothGattCharacteristic characteristic = gattManager.getSelectedCharacteristic();
            LogHelper.logError("Sensor", "characteristic: " + characteristic);

            // The channel is looked up by the UUID of the service that owns the chosen
            // characteristic.
            BleChannel<?> channel = ChannelRegistry.findChannel(characteristic.getService().getUuid().toString());

            // Deselect (stop reading) the previously selected characteristic.
            if (currentChannel != null) {
                bleService.setChannelNotification(currentChannel, false);
            }

            // An unrecognised characteristic is listened to directly, and currentChannel stays as
            // it was.
            if (channel == null) {

                // No channel selected as characteristic is not recognized. Listen to an
                // unknown channel.
                bleService.listenToCharacteristic(characteristic);
                return true;
            } else if (channel == currentChannel) {

                // Switched off above, or on a new connection not yet on: subscribed again.
                bleService.setChannelNotification(channel, true);
                return true;
            }

            // Subscribe to the characteristic.
            currentChannel = channel;
            bleService.setChannelNotification(channel, true);
            return true;
        }
        return false;
    }

    /**
     * onReceive only ever sees the actions added here.
     */
    private static IntentFilter buildIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BleService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    // <----- Session timer

    static int sessionMinutes = 0;

    static int elapsedSeconds = 0;
    /**
     * A single timer thread serves every session. Each session schedules a fresh task on it, so
     * the task body runs off the UI thread and posts view changes through runOnUiThread.
     */
    static Timer sessionTimer = new Timer();

    private static void startSessionTimer() {
        cancelSessionTimer();

        sessionTask = new TimerTask() {

            // Starts at -1, so the first connected tick is 0 and is excluded from the five-tick
            // check.
            private volatile int tickCount = -1;

            @Override
            public void run() {

                // Ticks while disconnected are skipped, so elapsedSeconds measures connected time,
                // not wall time.
                if (connected) {
                    tickCount++;
                    elapsedSeconds++;


                    // Warns once, at 45 connected seconds, if no interval has been stored yet.
                    if (elapsedSeconds == 45 && HrvAnalyzer.rrIntervals.size() == 0 && connected) {
                        AppState.showToast(AppState.context.getString(R.string.not_rr), Toast.LENGTH_LONG);
                    }

                    if (elapsedSeconds == 40 && HrvAnalyzer.rrIntervals.size() == 0 && !connected) {
                        AppState.showToast(AppState.context.getString(R.string.not_connect), Toast.LENGTH_LONG);
                        onConnectionChanged(false);
                    }

                    if (SettingsStore.getIntSetting("holter") != 2) {

                        // Values below 1 are mapped to -1, which never equals its truncation to 0,
                        // so tick 0 is excluded. Tick 7 gives 1.4 against 1 and is skipped; tick
                        // 10 gives 2.0 against 2 and runs.
                        double resultTick = tickCount / 5.0;

                        // Every fifth tick, once at least two intervals are collected.
                        if ((resultTick < 1 ? -1 : resultTick) == (int) resultTick && HrvAnalyzer.rrIntervals.size() > 1) {

                            SessionManager.refreshDisplay();

                            if (SettingsStore.getIntSetting("audio_warning") == 2) {

                                // && binds tighter than ||, so this warns when the pulse is above
                                // 20 and below warning_hrl, or above warning_hrh. The 20 floor
                                // ignores a 0 left by a failed parse.
                                if (currentPulse > 20 && currentPulse < SettingsStore.getIntSetting("warning_hrl") || currentPulse > SettingsStore.getIntSetting("warning_hrh")) {
                                    AppState.playWarningSound();
                                    warningActive = true;
                                } else
                                    warningActive = false;

                                // Here too && binds to the last term only. High stress or a low
                                // mean rate always plays the sound, while a high mean rate plays
                                // it only when the live warning above did not.
                                if (HrvAnalyzer.stressIndex > SettingsStore.getIntSetting("warning_sih") || HrvAnalyzer.meanHeartRate < SettingsStore.getIntSetting("warning_shrl") || HrvAnalyzer.meanHeartRate > SettingsStore.getIntSetting("warning_shrh") && !warningActive)
                                    AppState.playWarningSound();
                            }
                        }

                        AppState.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Example: 125 s gives 02:05. When the minutes reach
                                // sessionMinutes, the seconds are forced to 00.
                                int minutes = elapsedSeconds / 60;
                                int _seconds = elapsedSeconds - minutes * 60;

                                String _minutes = "" + minutes;

                                if (minutes < 10)
                                    _minutes = "0" + minutes;

                                String _seconds_string = "" + _seconds;

                                if (_seconds < 10)
                                    _seconds_string = "0" + _seconds;

                                if (sessionMinutes == minutes)
                                    _seconds_string = "00";

                                StatsPanelBuilder.timerView.setText(_minutes + ":" + _seconds_string);

                            }
                        });

                        // Runs exactly once, when the configured minutes have elapsed, on the UI
                        // thread: the report refresh it starts writes to the database there too.
                        if (elapsedSeconds == sessionMinutes * 60) {
                            AppState.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SensorSession.finishSession();
                                }
                            });
                        }

                        // At 35, 60, 90 and 120 s the share of rejected intervals is checked.
                        // Example: 30 stored and 12 bad gives 12/42 ≈ 0.29, which is above 0.25
                        // and shows the toast. With no samples at all, 0/0 is NaN and no toast
                        // appears.
                        if (elapsedSeconds == 60 || elapsedSeconds == 35 || elapsedSeconds == 90 || elapsedSeconds == 120) {

                            int allCount = HrvAnalyzer.rrIntervals.size() + badCount;
                            double percent = 0.25;

                            if (badCount / (double) allCount > percent) {
                                AppState.showToast(AppState.context.getString(R.string.bad_sensor), Toast.LENGTH_LONG);
                            }
                        }


                    } else {
                        // In mode 2 the timer only passes the elapsed connected seconds to the
                        // chart.
                        WorkoutChart.setDuration(elapsedSeconds);
                    }
                }
            }
        };

        // The task starts immediately and then repeats with a fixed delay of 1000 ms.
        sessionTimer.schedule(sessionTask, 0, 1000);
    }

    // Session timer ----->

    private static void finishSession() {

        // Runs on the UI thread. stopped is set first, then the session is torn down, saved as
        // type 3, shown in the report panels and moved to state 2 both in memory and in the
        // history store.
        stopped = true;
        ActionMenu.hideSensor();

        try {
            AppState.getActivity().unregisterReceiver(bleReceiver);
            AppState.getActivity().unbindService(serviceConnection);

            bleService = null;
        } catch (Exception ex) {
            LogHelper.logError("Sensor", "Receiver is not registered" + ex.toString());
        }

        NotificationHelper.cancelNotifications();


        cancelSessionTimer();
        HistoryRepository.saveSessionOfType(3);

        HealthReportView.showPanels();
        HealthReportView.refreshAll();
        ChartPanels.refreshRelationChart();

        ActionMenu.showEditActions();

        Vibrator v = (Vibrator) AppState.context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 ms to signal the end of the session.
        v.vibrate(500);

        StatsPanelBuilder.showStateDialog();

        SessionManager.state = 2;
        HistoryRepository.updateState(2);
        HealthReportView.updateStateButtons();

        if (AppState.appVariant == 1)
            DemoHelper.countSession();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopped)
                    AppState.releaseWakeLock();
            }
        }, 15000);

    }

}

/*
 * Drives the app end to end against a simulated BLE heart-rate sensor. The setup gives
 * Robolectric's Bluetooth adapter a named remote device whose GATT exposes a notifying measurement
 * characteristic, and binds the app's BleService to an in-process instance. The long test walks
 * the UI through choosing the source and sensor, the countdown, the connection and a two-minute
 * stream of notifications, then checks the stored record and the report. The other tests feed
 * SensorSession directly, through data broadcasts or GATT state changes. SensorSession,
 * HrvAnalyzer, SettingsStore and the view holders are static, so tests set the static fields they
 * depend on before acting.
 */
package net.valbezo.export;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.*;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import net.valbezo.HolterActivity;
import net.valbezo.R;
import net.valbezo.bluetooth.BleService;
import net.valbezo.chart.ActionMenu;
import net.valbezo.chart.HealthReportView;
import net.valbezo.ui.StatsPanelBuilder;
import net.valbezo.ui.activity.MainActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Source 2: a BLE heart-rate sensor, played by Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class SensorSessionTest {
    /**
     * ADDRESS is the simulated device's MAC. HRM is the measurement characteristic's UUID, used
     * both for the GATT characteristic and as the EXTRA_UUID of broadcast data.
     */
    static final String ADDRESS = "00:11:22:33:44:55", HRM = "00002a37-0000-1000-8000-00805f9b34fb";
    Application app;
    /**
     * These are set afresh in sensor() before every test. The adapter shadow lets tests read the
     * registered LE scan callbacks, sensor is the device handed to those callbacks, and hrm is the
     * characteristic whose value each notification carries.
     */
    ShadowBluetoothAdapter adapter;
    BluetoothDevice sensor;
    BluetoothGattCharacteristic hrm;

    /**
     * Depth-first pre-order search that returns the first view that is an instance of type and,
     * when text is non-null, whose text equals it exactly. A null text matches any instance. A
     * non-null text casts the candidate to TextView, so type must then be a TextView subtype.
     * Returns null when nothing matches.
     */
    static <T> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Runs the main-looper tasks that are already due, so posted UI work and broadcast receivers
     * run between test steps.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Runs before each test and ahead of any activity being built, so the app sees an enabled
     * adapter, the LE feature and the bound service from its first use.
     */
    @Before
    public void sensor() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Without this feature flag, choosing the BLE source in settings shows the
        // ble_not_supported toast instead, as SettingsTest checks.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter bluetooth = app.getSystemService(BluetoothManager.class).getAdapter();
        adapter = shadowOf(bluetooth);
        adapter.setState(BluetoothAdapter.STATE_ON);
        sensor = bluetooth.getRemoteDevice(ADDRESS);
        shadowOf(sensor).setName("HRM");
        // A heart-rate service whose measurement notifies through its CCCD.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // A notify-only characteristic with no permissions of its own; the CCCD descriptor added
        // below is writable, so notifications can be enabled through it.
        hrm = new BluetoothGattCharacteristic(UUID.fromString(HRM), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        hrm.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(hrm);
        // Every BluetoothGatt the app opens on this device gets the heart-rate service added as
        // discoverable, so each reconnect in the disconnect test can discover it again.
        shadowOf(sensor).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(service));
        // The binder of this in-process BleService is registered for its component name, so the
        // app's bindService call connects to this instance.
        BleService bleService = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), bleService.onBind(null));
    }

    @Test
    public void sensorChosenInSettingsGivesSavedSessionAndReport() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View root = activity.getWindow().getDecorView();
        find(root, TextView.class, activity.getString(R.string.settings)).performClick();
        idle();
        ((Spinner) activity.findViewById(R.id.spinner_data)).setSelection(1);
        idle();
        // Spinner positions are stored one higher: position 1 saves source_data 2, the source that
        // startWithSensor also sets alongside a device address.
        assertEquals(2, SettingsStore.getIntSetting("source_data"));

        // "Select sensor": the scan thread's LE scan finds the sensor, and a tap stores it.
        activity.findViewById(R.id.btn_select_sensor).performClick();
        // The scan runs on its own thread, so this polls in real time for up to 3 s until an LE
        // scan callback has been registered.
        for (long until = System.currentTimeMillis() + 3000; adapter.getLeScanCallbacks().isEmpty() && System.currentTimeMillis() < until; ) Thread.sleep(10);
        // Reports the sensor as found with RSSI -60 and an empty scan record, which puts it into
        // the dialog's list.
        adapter.getSingleLeScanCallback().onLeScan(sensor, -60, new byte[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the first list item stores its address at once, before the dialog's positive
        // button is pressed.
        shadowOf(find(dialog.getWindow().getDecorView(), ListView.class, null)).performItemClick(0);
        assertEquals(ADDRESS, SettingsStore.getSetting("device_address"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Start (renumbered 1013 by AnalysisFragment); after the countdown the icon turns while
        // BleService connects, and shows connected once the sensor answers.
        find(root, TextView.class, activity.getString(R.string.session)).performClick();
        idle();
        // The 4-second idle advances the looper clock past the countdown, so BleService begins
        // connecting and the sensor icon's action view is animated.
        activity.findViewById(1013).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MenuItem icon = ActionMenu.optionsMenu.findItem(R.id.sensor);
        assertNotNull(icon.getActionView().getAnimation());
        // This is the first GATT opened on the sensor. After notifyConnection reports it
        // connected, the icon must stay visible with its animation cleared.
        BluetoothGatt gatt = shadowOf(sensor).getBluetoothGatts().get(0);
        shadowOf(gatt).notifyConnection(ADDRESS);
        idle();
        assertTrue(icon.isVisible());
        assertNull(icon.getActionView().getAnimation());

        // A steady RR series (1/1024 s) notified in real time until the session ends.
        int[] raw = {820, 850, 880, 850};
        StringBuilder sent = new StringBuilder();
        long start = System.currentTimeMillis();
        // Sends one notification per beat, paced in real time by the interval itself, until
        // SensorSession.stopped is set or a 150-second guard passes. The 20 ms sleep plus idle
        // lets the app's timers and receivers keep up.
        for (long i = 0, next = 0; !SensorSession.stopped && System.currentTimeMillis() - start < 150000; Thread.sleep(20)) {
            if (System.currentTimeMillis() >= next) {
                int rr = raw[(int) i++ % raw.length];
                // After the flag byte, 72 is the heart rate that is later stored as Pulse, and the
                // interval follows with its low byte first: 820 gives 0x34, 0x03.
                hrm.setValue(new byte[] {0x10, 72, (byte) rr, (byte) (rr >> 8)});
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, hrm);
                // Each interval is recorded in milliseconds as the rounded conversion, for example
                // 820 gives round(800.78) = 801, in the space-separated form that ArrayRR is
                // compared with.
                sent.append(Math.round(rr * 1000 / 1024.0)).append(' ');
                // The next beat is due after the interval in whole ms, computed by integer
                // division: 820*1000/1024 = 800.
                next = System.currentTimeMillis() + rr * 1000 / 1024;
            }
            idle();
        }
        System.out.println("BLE session: " + (System.currentTimeMillis() - start) + " ms");
        try (Cursor c = AppState.getStorage().getReadableDatabase().rawQuery(
                "SELECT Type, ArrayRR, Pulse FROM HistoryTable WHERE KeyID=?", new String[] {SessionManager.sessionId})) {
            assertTrue(c.moveToFirst());
            // The row must be type 3. Its RR text must be a prefix of what was sent, so no
            // interval was altered or reordered. It must also hold more than 100 intervals; at
            // about 830 ms per beat, two minutes hold roughly 145.
            assertEquals(3, c.getInt(0));
            assertTrue(sent.toString().startsWith(c.getString(1)));
            assertTrue(c.getString(1).split(" ").length > 100);
            assertEquals(72, c.getInt(2)); // from the last 5-s analysis
        }
        // The timer ends at 02:00, matching the default time_seans of 2 minutes that
        // MainActivityTest checks.
        assertEquals("02:00", StatsPanelBuilder.timerView.getText().toString());
        assertEquals(View.VISIBLE, ((View) HealthReportView.dateText.getParent().getParent()).getVisibility());
        assertEquals(SessionManager.sessionDate, HealthReportView.dateText.getText().toString());
        // Once the session has ended, a new dialog, not the sensor picker, must be showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Starts MainActivity on the Session tab with the sensor already chosen. */
    MainActivity startWithSensor() {
        // The settings are written before the activity is built, so it starts with the BLE source
        // and this device already chosen.
        SettingsStore.setIntSetting("source_data", 2);
        SettingsStore.setStringSetting("device_address", ADDRESS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Sends each "pulse,rr" text as a data broadcast limited to the app's package and tagged with
     * the HRM UUID, then idles once so the receiver handles them in order.
     */
    void data(String... texts) {
        for (String text : texts) app.sendBroadcast(new Intent(BleService.ACTION_DATA_AVAILABLE)
                .setPackage(app.getPackageName()).putExtra(BleService.EXTRA_UUID, HRM).putExtra(BleService.EXTRA_TEXT, text));
        idle();
    }

    @Test
    public void intervalsPassTheWindowOnceAndShortOnesMerge() {
        startWithSensor();
        SensorSession.rebindService();
        // SensorSession keeps these as statics across tests, so they are reset here: the window
        // goes back to the hard limits 300..1800, with no held short interval and no counted
        // rejects.
        SensorSession.maxRrThreshold = 1800;
        SensorSession.minRrThreshold = 300;
        SensorSession.pendingRr = 0;
        SensorSession.outlierCount = 0;
        // The first is kept; a repeat is dropped; 820 sets the window to 533..1148.
        data("70,800", "70,800", "70,820");
        assertEquals(Arrays.asList(800, 820), HrvAnalyzer.rrIntervals);
        // 1200 is over the window; 400 is held and merges with 450 into 850; 250 and 0 are out of
        // the hard limits.
        data("70,1200", "70,400", "70,450", "70,250", "70,0");
        assertEquals(Arrays.asList(800, 820, 850), HrvAnalyzer.rrIntervals);
        // The fourth reject since the last removal drops the last stored interval.
        data("70,1300", "70,1300");
        // The rejects counted so far are 1200, 250 and 0. The first 1300 is the fourth and removes
        // 850, and the second 1300 starts a new count. The repeated 800 is not counted; if it
        // were, 0 would already have removed 850.
        assertEquals(Arrays.asList(800, 820), HrvAnalyzer.rrIntervals);
        // The counter shows the number of stored intervals, and the heart-rate view shows the
        // pulse field of the broadcasts.
        assertEquals("2", StatsPanelBuilder.beatCountView.getText().toString());
        assertEquals("70", StatsPanelBuilder.heartRateView.getText().toString());
        // four more rejects each drop one more, down to none; the next interval starts the list again
        data("70,1300", "70,1300", "70,1300", "70,1300", "70,1300", "70,1300", "70,1300", "70,1300");
        // Of these eight, the third completes four rejects and removes 820, the seventh removes
        // 800, and the eighth counts as one again.
        assertEquals(Arrays.asList(), HrvAnalyzer.rrIntervals);
        data("70,800");
        assertEquals(Arrays.asList(800), HrvAnalyzer.rrIntervals);
    }

    @Test
    public void eighthDisconnectEndsTheSession() {
        MainActivity activity = startWithSensor();
        SensorSession.startSession();
        idle();
        for (int i = 1; i <= 8; i++) {
            assertFalse(SensorSession.stopped);
            // A failed connection attempt: each one before the eighth rebinds and reconnects.
            shadowOf(sensor).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
            idle();
        }
        assertTrue(SensorSession.stopped);
        assertEquals(activity.getString(R.string.not_connect), ShadowToast.getTextOfLatestToast());
        // Eight attempts mean eight GATTs: the first plus seven reconnects. The eighth failure
        // ends the session with the not_connect toast instead of reconnecting.
        assertEquals(8, shadowOf(sensor).getBluetoothGatts().size());
    }

    @Test
    public void holterCountdownEndsWithItsScreen() {
        startWithSensor();
        ActivityController<HolterActivity> holter = Robolectric.buildActivity(HolterActivity.class,
                new Intent(app, HolterActivity.class).putExtra("isNew", true)).setup();
        // The Holter screen's start button also uses id 1013. The activity is destroyed before its
        // countdown ends, and advancing 5 s must then leave the session stopped with no GATT ever
        // opened.
        holter.get().findViewById(1013).performClick();
        holter.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(SensorSession.stopped);
        assertTrue(shadowOf(sensor).getBluetoothGatts().isEmpty());
    }
}

/*
 * Runs BleService end to end against Robolectric's Bluetooth shadows. The test binds and connects
 * as a client would, adds a heart rate service for the shadow GATT to discover, subscribes through
 * GattManager and ChannelRegistry, pushes two measurements and reads the resulting broadcasts off
 * an app receiver. Broadcasts are delivered only when the main looper is idled, so each stage
 * idles before it asserts.
 */
package net.valbezo.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {

    private static final String ADDRESS = "00:11:22:33:AA:BB";

    /**
     * Filled by the receiver in the order broadcasts arrive, and cleared between stages so each
     * assertion sees only its own stage.
     */
    private final List<Intent> received = new ArrayList<Intent>();

    @Test
    public void heartRateNotificationsBecomeOneBroadcastPerRrValue() {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BleService.ACTION_GATT_CONNECTED);
        filter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BleService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BleService.ACTION_DATA_AVAILABLE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);

        // Bound and connected as SensorSession does it.
        ServiceController<BleService> controller = Robolectric.buildService(BleService.class).create();
        BleService service = ((BleService.BleBinder) controller.get().onBind(new Intent())).getService();
        // Before initialize() the adapter is null, so connect refuses even a valid address.
        assertFalse(service.connect(ADDRESS));
        assertTrue(service.initialize());
        // A null address is refused before the address format is checked.
        assertFalse(service.connect(null));
        assertTrue(service.connect(ADDRESS));

        BluetoothDevice device = app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(ADDRESS);
        // connectGatt recorded the GATT on the shadow device, and from here the test drives its
        // callback directly.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);

        BluetoothGattService heartRate =
                new BluetoothGattService(BleUuids.HEART_RATE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(BleUuids.HEART_RATE_MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // Without this descriptor, subscribe() would write nothing and getLatestWrittenBytes could
        // not show the enable.
        measurement.addDescriptor(new BluetoothGattDescriptor(BleUuids.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        heartRate.addCharacteristic(measurement);
        shadowGatt.addDiscoverableService(heartRate);

        // The service discovers the services itself once connected.
        shadowGatt.notifyConnection(ADDRESS);
        // Idling delivers both queued broadcasts in order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(BleService.ACTION_GATT_CONNECTED, BleService.ACTION_GATT_SERVICES_DISCOVERED),
                actions());

        // SensorSession's reaction to ACTION_GATT_SERVICES_DISCOVERED.
        BluetoothGattCharacteristic selected =
                new GattManager(null, service.getSupportedGattServices()).getSelectedCharacteristic();
        assertEquals(measurement, selected);
        BleChannel<?> channel = ChannelRegistry.findChannel(selected.getService().getUuid().toString());
        service.setChannelNotification(channel, true);
        // With only PROPERTY_NOTIFY set, subscribe() picks the notification value over the
        // indication one.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowGatt.getLatestWrittenBytes());

        // In the first value, flags 0x10 mean an 8-bit rate plus RR values: the bytes 0x55 0x03 =
        // 853 give 833 ms and 0x00 0x04 = 1024 give 1000 ms. In the second, flags 0x09 mean a
        // 16-bit rate 0x0041 = 65 and an energy field, which is skipped; with no RR values the
        // text is "65,0".
        received.clear();
        // 8-bit rate 72 with RR values 853/1024 s and 1024/1024 s.
        notify(gatt, shadowGatt, selected, new byte[] {0x10, 72, 0x55, 0x03, 0x00, 0x04});
        // 16-bit rate 65 with an energy field and no RR.
        notify(gatt, shadowGatt, selected, new byte[] {0x09, 65, 0x00, 0x10, 0x00});
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<String>();
        for (Intent intent : received) {
            assertEquals(BleService.ACTION_DATA_AVAILABLE, intent.getAction());
            // The subscribed characteristic is the measurement itself, so every intent carries
            // sensorDataUuid().
            assertEquals(BleUuids.sensorDataUuid(), intent.getStringExtra(BleService.EXTRA_UUID));
            texts.add(intent.getStringExtra(BleService.EXTRA_TEXT));
        }
        assertEquals(Arrays.asList("72,833", "72,1000", "65,0"), texts);

        // Unbinding closes the connection; a late disconnect from it is not reported.
        received.clear();
        controller.unbind();
        // Simulates the stack reporting a disconnect after close(); the callback's closed flag
        // must swallow it.
        shadowGatt.getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowGatt.isClosed());
        assertTrue(received.isEmpty());
    }

    // As the framework delivers a notification: the value is set on the characteristic first.
    private static void notify(BluetoothGatt gatt, ShadowBluetoothGatt shadowGatt,
                               BluetoothGattCharacteristic characteristic, byte[] value) {
        // formatValue reads characteristic.getValue(), not the value argument, so the value must
        // be set before the callback.
        characteristic.setValue(value);
        shadowGatt.getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
    }

    /**
     * Gives the action names only, in arrival order.
     */
    private List<String> actions() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : received) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}

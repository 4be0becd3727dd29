/*
 * Owns at most one BluetoothGatt at a time and turns its callbacks into broadcasts for this app
 * only. A bound client calls initialize() once, then connect(address). The per-connection
 * GattCallback broadcasts the connection, starts service discovery itself and broadcasts when that
 * finishes. The client then picks a characteristic and calls setChannelNotification or
 * listenToCharacteristic, and each value goes through formatValue and out as one
 * ACTION_DATA_AVAILABLE intent per text. close() alone resets the shared fields bluetoothGatt,
 * gattCallback and subscribedCharacteristic, and connect() calls it first, so a new connection
 * never inherits the old one's state.
 */
package net.valbezo.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one GATT connection to the sensor and reports what happens on it as broadcasts. Binding
 * is the only way it is used: unbinding closes the connection.
 */
public class BleService extends Service {

    /**
     * Receivers register for these actions; the package prefix keeps them apart from other apps'
     * action names.
     */
    public static final String ACTION_GATT_CONNECTED = "net.valbezo.bluetooth.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "net.valbezo.bluetooth.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "net.valbezo.bluetooth.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "net.valbezo.bluetooth.ACTION_DATA_AVAILABLE";
    /**
     * Extras of ACTION_DATA_AVAILABLE: the characteristic UUID in UUID.toString() form, and one
     * formatted value.
     */
    public static final String EXTRA_UUID = "net.valbezo.bluetooth.EXTRA_UUID";
    public static final String EXTRA_TEXT = "net.valbezo.bluetooth.EXTRA_TEXT";

    /**
     * Returned directly from onBind, so getService() works only for clients in the same process,
     * which receive this very object.
     */
    public class BleBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private final IBinder binder = new BleBinder();

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private GattCallback gattCallback;

    // The characteristic this connection has subscribed to, so a disable only touches that one.
    private BluetoothGattCharacteristic subscribedCharacteristic;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    /**
     * Must succeed before connect(), which returns false while bluetoothAdapter is null. Both the
     * manager and the adapter can be missing on a device without Bluetooth.
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        return bluetoothAdapter != null;
    }

    /**
     * Starts a connection to the address; services are discovered once it is connected. Returns
     * false without connecting when the service is not initialised or the address is not valid.
     */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        // Ends any earlier connection first, so only one GATT is ever open and the old callback
        // stops broadcasting.
        close();

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        gattCallback = new GattCallback();
        // From API 23 the transport can be forced to LE, which matters for dual-mode devices. With
        // autoConnect false, connectGatt makes one direct connection attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = device.connectGatt(this, false, gattCallback);
        }
        return bluetoothGatt != null;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Null while there is no connection; the list stays empty until discovery has finished.
        if (bluetoothGatt == null) {
            return null;
        }
        return bluetoothGatt.getServices();
    }

    /**
     * Does nothing when the channel's characteristic is not on this connection, or, for a
     * disable, when this connection has not subscribed to it.
     */
    public void setChannelNotification(BleChannel<?> channel, boolean enable) {
        if (bluetoothGatt == null || channel == null) {
            return;
        }
        BluetoothGattService service = bluetoothGatt.getService(channel.getServiceUuid());
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(channel.getCharacteristicUuid());
        // A disable passes only when this lookup yields the very object that the last enable
        // stored, since the two are compared by reference.
        if (characteristic == null || (!enable && characteristic != subscribedCharacteristic)) {
            return;
        }
        subscribe(characteristic, enable);
    }

    /**
     * Subscribes to a characteristic no channel describes, or reads it once if it can neither
     * notify nor indicate.
     */
    public void listenToCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothGatt == null || characteristic == null) {
            return;
        }
        // For example, properties holding only READ give 0 here, so the value is read once and
        // arrives through onCharacteristicRead.
        if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            subscribe(characteristic, true);
        } else {
            bluetoothGatt.readCharacteristic(characteristic);
        }
    }

    public void disconnect() {
        // Unlike close(), this keeps the GATT and its callback, so the STATE_DISCONNECTED that
        // follows is still broadcast.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    /**
     * Ends the connection without reporting a disconnect: callbacks from it are ignored from here
     * on.
     */
    public void close() {
        // The flag is set before the GATT is closed, so a callback already on its way is dropped
        // rather than broadcast.
        if (gattCallback != null) {
            gattCallback.closed = true;
            gattCallback = null;
        }
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        subscribedCharacteristic = null;
    }

    private void subscribe(BluetoothGattCharacteristic characteristic, boolean enable) {
        // This switches on local delivery only; the peer starts sending once the descriptor write
        // below reaches it.
        bluetoothGatt.setCharacteristicNotification(characteristic, enable);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleUuids.CLIENT_CHARACTERISTIC_CONFIG);
        // Without this descriptor only the local side is switched. When a characteristic supports
        // both, notification is chosen over indication.
        if (descriptor != null) {
            if (!enable) {
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            }
            bluetoothGatt.writeDescriptor(descriptor);
        }
        // Only one subscription is tracked: enabling another characteristic replaces it, and a
        // disable clears it.
        subscribedCharacteristic = enable ? characteristic : null;
    }

    // sendBroadcast delivers to SensorSession's receiver on the main thread, whichever thread the
    // GATT callback runs on.
    private void broadcast(String action) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }

    private void broadcastData(BluetoothGattCharacteristic characteristic) {
        String uuid = characteristic.getUuid().toString();
        // An empty list, from a missing or too short value, sends nothing.
        for (String text : formatValue(characteristic)) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE).setPackage(getPackageName());
            intent.putExtra(EXTRA_UUID, uuid);
            intent.putExtra(EXTRA_TEXT, text);
            sendBroadcast(intent);
        }
    }

    /**
     * A Heart Rate Measurement gives one "pulse,rr" text per RR value, RR in ms, or "pulse,0"
     * when it carries none. Any other characteristic gives its value as hex.
     */
    static List<String> formatValue(BluetoothGattCharacteristic characteristic) {
        List<String> texts = new ArrayList<String>();
        byte[] value = characteristic.getValue();
        if (value == null) {
            return texts;
        }

        // Other characteristics give uppercase hex with two digits per byte, negative bytes
        // included: {0x0A, 0xFF} gives "0AFF".
        if (!BleUuids.HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
            StringBuilder hex = new StringBuilder();
            for (byte b : value) {
                hex.append(String.format("%02X", b));
            }
            texts.add(hex.toString());
            return texts;
        }

        // Flags: bit 0 = 16-bit rate, bit 3 = energy expended present, bit 4 = RR values present.
        if (value.length < 2) {
            // Fewer than two bytes cannot hold the flags byte and a rate.
            return texts;
        }
        int flags = value[0] & 0xFF;
        int offset = 1;
        int pulse;
        if ((flags & 0x01) != 0) {
            // A 16-bit rate needs the flags byte plus two rate bytes.
            if (value.length < 3) {
                return texts;
            }
            pulse = uint16(value, offset);
            offset += 2;
        } else {
            pulse = value[offset] & 0xFF;
            offset += 1;
        }
        if ((flags & 0x08) != 0) {
            // The energy field's two bytes are skipped, not read. If they run past the end, the RR
            // loop below does not run.
            offset += 2;
        }
        if ((flags & 0x10) != 0) {
            // RR values are in 1/1024 s.
            for (; offset + 1 < value.length; offset += 2) {
                // Each RR value needs two bytes, so an odd trailing byte is ignored. For example,
                // 853 becomes 853 * 1000 / 1024.0 = 832.99, rounded to 833 ms.
                texts.add(pulse + "," + Math.round(uint16(value, offset) * 1000 / 1024.0));
            }
        }
        if (texts.isEmpty()) {
            // A valid rate with no RR values still yields one text, so every readable measurement
            // produces a broadcast.
            texts.add(pulse + ",0");
        }
        return texts;
    }

    private static int uint16(byte[] value, int offset) {
        // Little-endian: the bytes 0x55, 0x03 give 0x0355 = 853.
        return (value[offset] & 0xFF) | ((value[offset + 1] & 0xFF) << 8);
    }

    /**
     * One per connection, so that events from a closed connection can be told apart and dropped.
     */
    private class GattCallback extends BluetoothGattCallback {

        /**
         * Written by close() on the caller's thread and read on the thread the GATT callbacks run
         * on; volatile makes the write visible there.
         */
        volatile boolean closed = false;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (closed) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery starts here on its own, so clients wait for
                // ACTION_GATT_SERVICES_DISCOVERED instead of starting it. States other than
                // connected and disconnected are ignored.
                broadcast(ACTION_GATT_CONNECTED);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Also the outcome of a failed connection attempt, which SensorSession retries.
                broadcast(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (!closed && status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(ACTION_GATT_SERVICES_DISCOVERED);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read is dropped. A successful one goes out exactly like a notification.
            if (!closed && status == BluetoothGatt.GATT_SUCCESS) {
                broadcastData(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications carry no status. formatValue reads the value from the characteristic.
            if (!closed) {
                broadcastData(characteristic);
            }
        }
    }
}

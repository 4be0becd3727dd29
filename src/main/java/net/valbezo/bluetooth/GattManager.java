/*
 * Scans the discovered services in their given order in one pass, looking for the Heart Rate
 * Measurement while keeping two fallbacks.
 */
package net.valbezo.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * Chooses the characteristic to listen to among the services a connection discovered.
 */
public class GattManager {

    private final List<BluetoothGattService> services;

    public GattManager(Activity activity, List<BluetoothGattService> services) {
        this.services = services;
    }

    /**
     * The Heart Rate Measurement characteristic when present, else the first one that notifies or
     * indicates, else the first one at all. Null only when there is no characteristic.
     */
    public BluetoothGattCharacteristic getSelectedCharacteristic() {
        BluetoothGattCharacteristic notifying = null;
        BluetoothGattCharacteristic first = null;

        // services must not be null: getSupportedGattServices returns null when there is no
        // connection, and this loop would throw.
        for (BluetoothGattService service : services) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                // Wherever it appears, this characteristic wins over any fallback already kept
                // from earlier services.
                if (BleUuids.HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
                    return characteristic;
                }
                int properties = characteristic.getProperties();
                // Either property bit counts, and a later notifying characteristic never replaces
                // the first one kept.
                if (notifying == null && (properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    notifying = characteristic;
                }
                if (first == null) {
                    first = characteristic;
                }
            }
        }
        return notifying != null ? notifying : first;
    }
}

/*
 * Holds the Bluetooth UUIDs that BleService, GattManager and ChannelRegistry compare against. They
 * are package-private, so code outside this package gets the measurement UUID only as text.
 */
package net.valbezo.bluetooth;

import java.util.UUID;

public class BleUuids {

    static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The characteristic whose "pulse,rr" data SensorSession accepts, in UUID.toString() form.
     */
    public static String sensorDataUuid() {
        return HEART_RATE_MEASUREMENT.toString();
    }
}

/*
 * Pairs a GATT service UUID with one of its characteristic UUIDs, which
 * BleService.setChannelNotification looks up in that order on the live connection.
 */
package net.valbezo.bluetooth;

import java.util.UUID;

/**
 * A characteristic that BleService can subscribe to. T is the type of value the channel carries;
 * BleService delivers it as EXTRA_TEXT.
 */
public class BleChannel<T> {

    private final UUID serviceUuid;
    private final UUID characteristicUuid;

    public BleChannel(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }
}

/*
 * Maps a discovered service UUID, given as text, to the channel BleService should subscribe to.
 * The match is against UUID.toString(), which is lower case, so the argument must be lower case
 * too.
 */
package net.valbezo.bluetooth;

public class ChannelRegistry {

    /**
     * Returns a new channel on every call: SensorSession compares the result with its current
     * channel by reference and disables the old one before enabling this one. Null for services
     * without a channel.
     */
    public static BleChannel<?> findChannel(String serviceUuid) {
        if (BleUuids.HEART_RATE_SERVICE.toString().equals(serviceUuid)) {
            // The heart rate arrives as "pulse,rr" text.
            return new BleChannel<String>(BleUuids.HEART_RATE_SERVICE, BleUuids.HEART_RATE_MEASUREMENT);
        }
        return null;
    }
}

/*
 * Guesses a sensor type from a raw BLE advertisement. It walks the length-type-data structures,
 * reads one 16-bit service UUID from each service-UUID list, maps known UUIDs to service types,
 * then picks the type by a fixed priority. It returns null when no mapped service is found.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class BtleScanRecordParser {
    private static final Logger log = new Logger("BTLEScanRecord");

    public static SensorType3 parseDeviceType(byte[] scanRecord) {
        Set<BtleServiceType> services = new HashSet<>();

        for(int i = 0; i < scanRecord.length; ) {
            // Bytes are signed, so a length of 0 (padding) or above 127 ends parsing through the
            // check below.
            int len = scanRecord[i];

            // The length counts the type byte plus the data, so the structure's last byte is at i
            // + len and must lie inside the array.
            if(len > 0 && i + len < scanRecord.length) {
                int id = scanRecord[i + 1];
                int serviceUuid = -1;

                switch(id) {
                case 0x02: // Partial list of 16-bit service UUIDs
                case 0x03: // Complete list of 16-bit service UUIDs
                    // Needs the type byte plus two UUID bytes; only the first UUID of the list is
                    // read.
                    if(len < 3) {
                        break;
                    }
                    serviceUuid = ByteUtils2.toUint16(
                            scanRecord[i + 2],
                            scanRecord[i + 3]);
                    break;

                case 0x06: // Partial list of 128-bit service UUIDs
                case 0x07: // Complete list of 128-bit service UUIDs
                    if(len < 17) {
                        break;
                    }
                    // In a 128-bit UUID built on the Bluetooth base UUID, the 16-bit short value
                    // sits in bytes 12 and 13 of the little-endian data, which here are offsets i
                    // + 14 and i + 15.
                    serviceUuid = ByteUtils2.toUint16(
                            scanRecord[i + 2 + 12],
                            scanRecord[i + 3 + 12]);
                    break;

                default:
                    break;
                }

                if(serviceUuid != -1) {
                    BtleServiceType service = BtleServiceType.fromUuid(serviceUuid);
                    if(service != null) {
                        services.add(service);
                    } else {
                        log.verbose("getServicesFromScanRecord unrecognized service uuid", serviceUuid);
                    }
                }

                // Skips the length byte plus len bytes, so a structure at 0 with length 3 moves i
                // to 4.
                i += len + 1;
            } else {
                break;
            }
        }

        // The first service found in this order decides the device type
        SensorType3 deviceType = null;
        // A record that lists both heart rate and cycling power services gives HEARTRATE.
        if(services.contains(BtleServiceType.HEARTRATE)) {
            deviceType = SensorType3.HEARTRATE;
        } else if(services.contains(BtleServiceType.CYC_SPEED_CADENCE)) {
            deviceType = SensorType3.BIKE_SPEED_CADENCE;
        } else if(services.contains(BtleServiceType.CYC_POWER_METER)) {
            deviceType = SensorType3.BIKE_POWER;
        } else if(services.contains(BtleServiceType.DISPLAY)) {
            deviceType = SensorType3.DISPLAY;
        } else if(services.contains(BtleServiceType.RUN_SPEED_CADENCE)) {
            deviceType = SensorType3.FOOTPOD;
        }

        return deviceType;
    }

}

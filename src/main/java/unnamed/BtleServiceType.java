/*
 * Maps the integer UUIDs of known GATT services to named types through a SparseArray, so
 * BtleService can turn a parsed service UUID into a type, or into null when the UUID is unknown.
 */
package unnamed;

import android.util.SparseArray;

public enum BtleServiceType {
    GENERAL(6144),
    GENERIC(6145),
    DEVICE(6154),
    BATTERY(6159),
    HEARTRATE(6157),
    LINK_LOSS(6147),
    TX_POWER(6148),
    THERMOMETER(6153),
    BLOOD_PRESSURE(6160),
    BLOOD_GLUCOSE(6152),
    CYC_SPEED_CADENCE(6166),
    CYC_POWER_METER(6168),
    RUN_SPEED_CADENCE(6164),
    FIRMWARE(60929),
    DISPLAY(60930),
    DATA_TRANSFER(60931),
    SCALE(6401),
    IMMEDIATE_ALERT(6146),
    NORDIC_DFU(5424);

    private static final SparseArray<BtleServiceType> typesByUuid = new SparseArray<>();
    private final int uuid;

    static {
        for (BtleServiceType serviceType : values()) {
            typesByUuid.put(serviceType.uuid, serviceType);
        }
    }

    private BtleServiceType(int uuid) {
        this.uuid = uuid;
    }

    public static BtleServiceType fromUuid(int uuid) {
        return typesByUuid.get(uuid);
    }
}

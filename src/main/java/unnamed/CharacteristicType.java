/*
 * Enumerates the characteristics this code recognizes, each keyed by a 16-bit short UUID. The
 * static block puts every constant into a SparseArray by that code, and fromUuid extracts the same
 * 16 bits from a full UUID and looks them up. Only hex digits 4 to 8 are compared, so any UUID
 * whose digits there match a listed code resolves to that constant, whatever its remaining digits
 * are. The listed codes are all distinct, so no entry overwrites another in the map.
 */
package unnamed;

import android.util.SparseArray;

import java.util.UUID;

public enum CharacteristicType {

    GENERAL_DEVICE_NAME(0x2A00),
    GENERAL_APPEARANCE(0x2A01),
    GENERAL_PERIPHERAL_PRIVACY_FLAG(0x2A02),
    GENERAL_RECONNECTION_ADDRESS(0x2A03),
    GENERAL_PERIPHERAL_PREF_CONN_PARAMS(0x2A04),
    GENERIC_SERVICE_CHANGED(0x2A05), 

    // Device info service
    DEVICE_SYSTEM_ID(0x2A23),
    DEVICE_MODEL_NUMBER(0x2A24),
    DEVICE_SERIAL_NUMBER(0x2A25),
    DEVICE_FIRMWARE_REV(0x2A26),
    DEVICE_HARDWARE_REV(0x2A27),
    DEVICE_SOFTWARE_REV(0x2A28),
    DEVICE_MANUFACTURER_NAME(0x2A29),
    DEVICE_REGULATORY_CERT_DATA_LIST(0x2A2A),
    // 0x2A2B=Current time
    DEVICE_PNP_ID(0x2A50),

    // battery service
    BATTERY_LEVEL(0x2A19),
    BATTERY_POWER_STATE(0x2A1A),
    BATTERY_LEVEL_STATE(0x2A1B),

    // heart rate service
    HEARTRATE_MEASUREMENT(0x2A37),
    HEARTRATE_BODY_SENSOR_LOCATION(0x2A38),

    LINKLOSS_ALERT_LEVEL(0x2A06),
    TX_POWER_LEVEL(0x2A07),

    // health thermometer service
    THERMOMETER_MEASUREMENT(0x2A1C),
    THERMOMETER_TYPE(0x2A1D),
    THERMOMETER_INTERMEDIATE_TEMP(0x2A1E),
    THERMOMETER_MEASUREMENT_INTERVAL(0x2A21),

    // blood pressure service
    BLOOD_PRESSURE_MEASUREMENT(0x2A35),
    BLOOD_PRESSURE_FEATURE(0x2A49),
    BLOOD_PRESSURE_INTERMEDIATE_CUFF_PRESSURE(0x2A36),

    // blood glucose service
    BLOOD_GLUCOSE_MEASUREMENT(0x2A18),
    BLOOD_GLUCOSE_MEASUREMENT_CONTEXT(0x2A34),
    BLOOD_GLUCOSE_FEATURE(0x2A51),
    BLOOD_GLUCOSE_RECORD_ACCESS_CONTROL_POINT(0x2A52),

    // cycling speed and cadence
    CYC_SPEED_CADENCE_MEASUREMENT(0x2A5B),
    CYC_SPEED_CADENCE_FEATURE(0x2A5C),
    CYC_SPEED_CADENCE_SENSOR_LOCATION(0x2A5D),
    CYC_SPEED_CADENCE_CONTROL_POINT(0x2A55),
    CYC_SPEED_CADENCE_WAHOO_CONTROL_POINT(0xEB8B),

    // cycling power
    CYC_POWER_METER_MEASUREMENT_DEPRECATED(0x2B00),
    CYC_POWER_METER_MEASUREMENT(0x2A63),
    CYC_POWER_METER_CONTROL_POINT(0x2A66),
    CYC_POWER_METER_WAHOO_CONTROL_POINT(0xE005),

    // GATT ENVIRONMENTAL SENSING
    ENVIRONMENTAL_PRESSURE(0x1902),
    ENVIRONMENTAL_TEMPERATURE(0x1903),

    // running speed and cadence
    RUN_SPEED_CADENCE_MEASUREMENT(0x2A53),
    RUN_SPEED_CADENCE_FEATURE(0x2A54),
    RUN_SPEED_CADENCE_WAHOO_TREADMILL_CONTROL_POINT(0xE008),

    // device control & info
    FIRMWARE_CONTROL_POINT(0xE002),
    FIRMWARE_DEBUG(0xE004),

    WAHOO_CONNECTION_CONTROL_POINT(0xE009),

    DISPLAY_CONTROL_POINT(0xE006),
    DISPLAY_WAHOO_SERIAL_TRANSFER_CONTROL_POINT(0xE00A),
    DISPLAY_WAHOO_ENVIRONMENTAL(0xE00B),

    DATA_TRANSFER_CONTROL_POINT(0xE007),

    // Body composition scale
    SCALE_MEASUREMENT(0x2B01),
    SCALE_CONTROL_POINT(0xE003),

    // device control & info
    TICKRX_CONTROL_POINT_LEGACY(0xE00C),
    TICKRX_CONTROL_POINT(0xE011),

    TICKRX_MOTION_ANALYSIS(0xE00D),
    TICKRX_MOTION_ANALYSIS_CUMULATIVE(0xE00E),

    MOTION_ANALYSIS_MEASUREMENT(0xE010),

    /**
     * These constants are built from full 128-bit UUID strings, but only their 16-bit segment is
     * kept. For example, "00001531-1212-..." is stored as 0x1531.
     */
    NORDIC_DFU_CONTROL_POINT("00001531-1212-efde-1523-785feabcd123"),
    NORDIC_DFU_PACKET("00001532-1212-efde-1523-785feabcd123"),

    SUPPORTED_NEW_ALERT_CATEGORY(0x2A47),
    SUPPORTED_UNREAD_ALERT_CATEGORY(0x2A48),
    NEW_ALERT(0x2A46),
    ALERT_NOTIFICATION_CONTROL_POINT(0x2A44),

    CURRENT_TIME(0x2A2B),
    LOCAL_TIME_INFORMATION(0x2A0F)
    ;

    /**
     * SparseArray maps int keys directly without boxing, and get returns null when a key is
     * absent.
     */
    private static final SparseArray<CharacteristicType> typesByUuid = new SparseArray<CharacteristicType>();
    static {
        // This runs after all the constants have been constructed, so values() is complete and
        // every code is indexed before fromUuid can be called.
        for (final CharacteristicType type : CharacteristicType.values()) {
            typesByUuid.put(type.code, type);
        }
    }

    private final int code;

    CharacteristicType(final int shortUuid) {
        this.code = shortUuid;
    }

    CharacteristicType(final String standardUuid) {
        // Takes digits 4 to 8 of the normalized UUID string, the same extraction fromUuid
        // performs, so both constructors yield keys that can be compared.
        this.code = Integer.parseInt(UUID.fromString(standardUuid).toString().substring(4, 8), 16);
    }

    public static CharacteristicType fromUuid(final UUID uid) {
        // UUID.toString gives lowercase hex, which parseInt with radix 16 accepts. For example,
        // "00002a37-..." gives 0x2A37, which is HEARTRATE_MEASUREMENT. An unlisted code returns
        // null.
        final int code = Integer.parseInt(uid.toString().substring(4,8), 16);
        return typesByUuid.get(code);
    }

}

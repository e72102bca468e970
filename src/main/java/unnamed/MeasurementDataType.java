/*
 * Maps ANT+ measurement output type codes to named constants. The codes are sparse, with gaps
 * between the groups.
 */
package unnamed;

public enum MeasurementDataType {
    COUNTDOWN_PERCENTAGE(0),
    COUNTDOWN_TIME_s(1),
    TORQUE_WHOLE_Nm(8),
    TORQUE_LEFT_Nm(9),
    TORQUE_RIGHT_Nm(10),
    FORCE_WHOLE_N(16),
    FORCE_LEFT_N(17),
    FORCE_RIGHT_N(18),
    ZERO_OFFSET(24),
    TEMPERATURE_DegC(25),
    VOLTAGE_V(26);
    
    /**
     * Cached once, because values() returns a new array on every call.
     */
    private static final MeasurementDataType[] VALUES = MeasurementDataType.values();
    private final int code;
    
    private MeasurementDataType(int code)
    {
        this.code = code;
    }
    
    /**
     * Returns null if not found
     */
    public static MeasurementDataType fromCode(int code)
    {
        // Linear scan over the eleven entries. A code that isn't listed, such as 2, returns null.
        for (int i = 0; i < VALUES.length; i++)
        {
            if (code == VALUES[i].code) return VALUES[i];
        }
        
        return null;
    }
}

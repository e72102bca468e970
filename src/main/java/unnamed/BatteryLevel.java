package unnamed;

/**
 * Four battery level categories held by BatteryData, including UNKNOWN.
 */
public enum BatteryLevel
{
    CRITICAL,
    LOW,
    GOOD,
    UNKNOWN
}

package unnamed;

/**
 * The three torque source values that BikeTorqueData stores with its accumulated torque.
 */
public enum TorqueSource
{
    CRANK, UNKNOWN, WHEEL;
}

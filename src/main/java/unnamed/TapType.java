package unnamed;

/**
 * Two tap kinds, single and double, held by DeviceTapData.
 */
public enum TapType
{
    SINGLE,
    DOUBLE,
}

package unnamed;

/**
 * checkAntStatus falls back to NOT_SUPPORTED when no ANT hardware support is found.
 */
public enum AntSupportStatus {
    /** ANT is supported and its services are installed. */
    SUPPORTED,
    /** ANT is supported but its services are not installed. */
    MISSING_SERVICES,
    /** ANT feature is not supported, or an error occurred while checking. */
    NOT_SUPPORTED
}

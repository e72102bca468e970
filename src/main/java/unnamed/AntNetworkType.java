package unnamed;

/**
 * The types of ANT networks.
 */
public enum AntNetworkType {

    /**
     * Each sensor type names its network with this enum.
     */
    ANT_PLUS("ANT_PLUS");

    private final String value;

    AntNetworkType(String str) {
        this.value = str;
    }

}

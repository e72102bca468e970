/*
 * Lists the kinds of ANT connection and ties each one to the string id stored in serialized
 * descriptors.
 */
package unnamed;

/**
 * The types of ANT connections.
 */
public enum AntConnectionType {

    SENSOR("SENSOR");

    final String id;

    AntConnectionType(String str) {
        this.id = str;
    }

    /**
     * This is a linear search over values(). An unmatched or null string throws instead of
     * returning null.
     */
    public static AntConnectionType fromId(String str) {
        for (AntConnectionType t : values()) {
            if (t.id.equals(str)) {
                return t;
            }
        }
        throw new IllegalArgumentException("Not a known ID");
    }
}

/*
 * Holds one int, preferences, which the static block sets to 2131099648.
 */
package unnamed;

public final class XmlResources {
    public static final int preferences;

    static {
        preferences = 2131099648;
    }
}

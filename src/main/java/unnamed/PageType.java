/*
 * Int constants 1 to 3 for the lower pages; the private constructor blocks instances.
 */
package unnamed;

/**
 * The player's lower pages, switched by the page buttons.
 */
public final class PageType {
    public static final int MAP = 1;
    public static final int CHART = 2;
    public static final int DASHBOARD = 3;

    private PageType() {
    }
}

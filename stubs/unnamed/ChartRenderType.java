/*
 * Stand-in for achartengine's fill types.
 */
package unnamed;

public enum ChartRenderType {
    NONE, FILL_BELOW, FILL_ABOVE
}

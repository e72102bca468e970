/*
 * Physical button positions, each with a distinct bit mask; FRONT has mask 0 and so sets no bit.
 */
package unnamed;

public enum ButtonPosition {
    NORTH_WEST(2),
    NORTH_EAST(1),
    SOUTH_WEST(8),
    SOUTH_EAST(4),
    SCREEN(16),
    FRONT(0);
    public static final ButtonPosition[] VALUES = ButtonPosition.values();
    public final int mask;
    ButtonPosition(int i) {
        this.mask = i;
    }
}

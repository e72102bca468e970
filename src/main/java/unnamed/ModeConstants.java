/*
 * Holds two int flag constants. The protected constructor keeps callers outside the package or
 * subclasses from creating instances.
 */
package unnamed;

public final class ModeConstants {
    public static final int KIND_FIRST = 0x1;
    public static final int KIND_SECOND = 0x2;

    protected ModeConstants() {
    }

    private static final int[] KINDS = {KIND_FIRST, KIND_SECOND};
}

/*
 * Holds the integer resource id of the fade-in animation that thumbnail views play.
 */
package unnamed;

public final class AnimRes {
    public static final int fadein = 2130968576;
}

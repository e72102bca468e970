/*
 * Holds four int constants with consecutive values, each a compile-time constant that the compiler
 * inlines into reading classes.
 */
package unnamed;

public final class DimenIds {
    public static final int google_play_services_version = 2131492865;
    public static final int playlist_default_image_height = 2131492866;
    public static final int playlist_default_image_width = 2131492867;
    public static final int playlist_image_width = 2131492864;
}

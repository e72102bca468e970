/*
 * Stand-in for the Google Maps marker icon and its factory: an icon is the drawable resource it comes from.
 */
package unnamed;

public final class MarkerIcons {
    public final int resourceId;

    private MarkerIcons(int resourceId) {
        this.resourceId = resourceId;
    }

    public static MarkerIcons fromResource(int resourceId) {
        return new MarkerIcons(resourceId);
    }
}

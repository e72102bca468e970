/*
 * Stand-in for the Google Maps initializer: there is nothing to set up here.
 */
package unnamed;

import android.content.Context;

public final class MapsInitializerWrapper {
    private MapsInitializerWrapper() {
    }

    public static void initialize(Context context) {
    }
}

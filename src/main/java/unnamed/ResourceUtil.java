/*
 * Looks up a resource identifier by name, type and package through the context's Resources.
 */
package unnamed;

import android.content.Context;

public final class ResourceUtil {
    public static int getResourceId(Context context, String name, String type, String namespace) {
        int resourceId = -1;

        try {
            // getIdentifier returns 0 for an unknown name, so callers get 0 when nothing matches
            // and -1 only when the lookup throws, for example on a null context.
            int identifier = context.getResources().getIdentifier(name, type, namespace);
            resourceId = identifier;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resourceId;
    }
}

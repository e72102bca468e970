/*
 * Returns a package's info, or null when the package manager reports no such package, instead of
 * throwing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

final class PackageInfoLookup {
    static PackageInfo getPackageInfoOrNull(final Context context, final String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Flags of 0 request no extra details.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo;
    }
}

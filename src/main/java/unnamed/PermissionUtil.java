/*
 * Answers permission questions about the running app through its Context: one permission at a
 * time, a sweep over every permission the manifest requests, and the debuggable flag.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Permission and build checks on the running app.
 */
public final class PermissionUtil {

	public static boolean hasPermission(final Context context, final String permission) {
		// This counts as granted when either the current IPC caller or this app holds the
		// permission.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** True when every permission that the manifest requests is granted. */
	public static boolean hasAllPermissions(final Context context) {
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			// A manifest that requests nothing gives a null array, and that counts as all granted.
			if (info.requestedPermissions != null) {
				for (String permission : info.requestedPermissions) {
					if (!hasPermission(context, permission)) {
						return false;
					}
				}
			}
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package manager can't find this app's own package, the sweep reports not all
			// granted.
			return false;
		}
	}

	/** A debuggable build. */
	public static boolean isDevBuild(final Context context) {
		// Tests the FLAG_DEBUGGABLE bit in the application flags.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}

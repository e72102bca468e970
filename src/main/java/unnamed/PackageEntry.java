/*
 * Pairs a display name with an Android package name and can look up the installed version. An
 * entry is equal to any other entry with the same package name.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class PackageEntry {
    public final String name;
    public final String packageName;

    PackageEntry(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public final String getInstalledVersion(Context context) {
        PackageInfo packageInfo = PackageInfoLookup.getPackageInfoOrNull(context, packageName);
        // Packages the lookup cannot find report the text "<Not Installed>" instead of a version.
        return (packageInfo != null) ? packageInfo.versionName : "<Not Installed>";
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only packageName feeds the hash, matching equals, so name never affects set membership.
        result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
        return result;
    }

    @Override
    public final boolean equals(final Object obj) {
        if(this == obj) return true;
        if(obj == null) return false;

        if(getClass() != obj.getClass()) return false;
        PackageEntry other = (PackageEntry) obj;
        if(packageName == null ? other.packageName != null : !packageName.equals(other.packageName)) return false;

        return true;
    }

    @Override
    public final String toString() {
        // Produces, for example, "ANT Service(com.dsi.ant.service.socket)".
        StringBuilder b = new StringBuilder(name);
        b.append("(")
                .append(packageName)
                .append(")");
        return b.toString();
    }

}

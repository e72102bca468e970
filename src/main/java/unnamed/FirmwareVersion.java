/*
 * Models one entry of the firmware version list. fromJson parses the server's JSON array into
 * entries sorted by version, and each entry can give its download URL and its local file path for
 * a chosen format. findCurrent and findByVersion scan a list for the recommended entry or for an
 * exact version string; FirmwareChecker uses both. The URL and the path follow the same pattern,
 * directory/name_vendor.version, followed by the extension of the format.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FirmwareVersion {

    private static Logger LOG = new Logger("FirmwareVersion");

    private final String name;
    private final String directory;
    private final String vendor;
    final String version;
    private final String comment;
    private final boolean isCurrent;
    final boolean isBeta;

    private final String url;

    private FirmwareVersion(String name, String directory, String vendor, String version, String comment, boolean isCurrentVersion, boolean isBetaVersion) {
        this.name = name.trim();
        this.directory = directory.trim();
        this.vendor = vendor.trim();
        String[] versionParts = version.split("\\.");
        if (versionParts.length == 4) {
            this.version = versionParts[1]+"."+versionParts[2]+"."+versionParts[3];
        } else {
            this.version = version;
        }
        this.comment = comment.trim();
        this.isCurrent = isCurrentVersion;
        this.isBeta = isBetaVersion;

        // Directory "fw", name "RFLKT", vendor "v" and version "1.2.9" give host +
        // "fw/RFLKT_v.1.2.9", and getUrl adds the extension.
        final StringBuilder url = new StringBuilder()
                .append(AppConfig.getInstance().firmwareHost)
                .append(this.directory).append("/")
                .append(this.name).append("_")
                .append(this.vendor).append(".")
                .append(this.version);
        this.url = url.toString();
    }

    public final File getFile(Context context, FirmwareFormat firmwareType) {
        // The local path mirrors the URL layout under the app's data directory; new File only
        // describes the path and does not create or check the file.
        final StringBuilder path = new StringBuilder()
                .append(context.getApplicationInfo().dataDir).append("/")
                .append(directory).append("/")
                .append(name).append("_")
                .append(vendor).append(".")
                .append(version);

        switch (firmwareType) {
            case BIN:
                path .append(".bin");
                break;
            case WFFIRMWARE:
                path.append(".WFFirmware");
                break;
            default:
                // Reached only if a FirmwareFormat constant is added without a case here.
                throw new AssertionError("Unexpected enum constant " + firmwareType);
        }
        return new File(path.toString());
    }

    public final String getUrl(FirmwareFormat firmwareType) {
        final String urlWithExtension;
        switch (firmwareType) {
            case BIN:
                urlWithExtension = this.url + ".bin";
                break;
            case WFFIRMWARE:
                urlWithExtension = this.url + ".WFFirmware";
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + firmwareType);
        }
        return urlWithExtension;
    }

    @Override
    public final String toString() {
        return "FirmwareVersion [mName=" + name +
                ", mDirectory=" + directory +
                ", mVendor=" + vendor +
                ", mVersion=" + version +
                ", mComment=" + comment +
                ", mIsCurrentVersion=" + isCurrent +
                ", mIsBetaVersion=" + isBeta + "]";
    }

    /**
     * Returns the first entry marked current in iteration order; after the sort in fromJson that
     * is the lowest version if several are marked.
     */
    public static FirmwareVersion findCurrent(Collection<FirmwareVersion> versions) {
        for (final FirmwareVersion version : versions) {
            if (version.isCurrent) {
                return version;
            }
        }
        return null;
    }

    public static List<FirmwareVersion> fromJson(String jsonStr) {
        List<FirmwareVersion> versions;

        // Removes a trailing comma before } or ], so {"a":1,} becomes {"a":1} and a list with
        // dangling commas still parses.
        String filteredJson = jsonStr.replaceAll(",\\s*?\\}", "\\}").replaceAll(",\\s*?\\]", "\\]");

        try {
            JSONArray jsonObjects = new JSONArray(filteredJson);

            versions = new ArrayList<>();

            for (int i = 0; i < jsonObjects.length(); i++) {
                try {
                    final JSONObject jsonObject;
                    final String name;
                    final String directory;
                    final String vendor;
                    final String version;
                    final String comment;
                    final boolean isCurrentVersion;
                    final boolean isBetaVersion;

                    jsonObject = jsonObjects.getJSONObject(i);

                    // The five string fields are required, and a missing one throws and drops the
                    // record; the two flags default to false when absent.
                    name = jsonObject.getString("firmware_name");

                    directory = jsonObject.getString("firmware_directory");

                    vendor = jsonObject.getString("firmware_vendor");

                    version = jsonObject.getString("firmware_version");

                    comment = jsonObject.getString("firmware_comment");

                    if (jsonObject.has("firmware_current_version")) {
                        isCurrentVersion = jsonObject.getBoolean("firmware_current_version");
                    } else {
                        isCurrentVersion = false;
                    }

                    if (jsonObject.has("firmware_beta_version")) {
                        isBetaVersion = jsonObject.getBoolean("firmware_beta_version");
                    } else {
                        isBetaVersion = false;
                    }

                    if (jsonObject.has("firmware_password")) {
                        // Read but not used
                        jsonObject.getString("firmware_password");
                    }

                    FirmwareVersion firmwareVersion = new FirmwareVersion(name, directory, vendor, version, comment, isCurrentVersion, isBetaVersion);
                    versions.add(firmwareVersion);

                } catch (JSONException jsone) {
                    // Just skip this record, and carry on with the others.
                    LOG.error("fromJson failed to parse JSON element", jsone.getMessage());
                    jsone.printStackTrace();
                }
            }


            // Sort by version numbers
            Collections.sort(versions, new Comparator<FirmwareVersion>() {
                @Override
                public int compare(FirmwareVersion firmwareVersion, FirmwareVersion firmwareVersion2) {

                    // Sorts in ascending version order using compareVersions.
                    return compareVersions(firmwareVersion.version, firmwareVersion2.version);
                }
            });


        } catch (JSONException jsone) {
            LOG.error("fromJson failed to parse JSON array", jsone.getMessage());
            jsone.printStackTrace();
            // Null rather than an empty list means the text was not a JSON array at all.
            versions = null;
        }

        return versions;
    }

    /**
     * Compares dot-separated parts from left to right. Numeric parts compare by value, so 1.10
     * sorts after 1.9; a numeric part sorts before a non-numeric one; two non-numeric parts
     * compare as strings. If all shared parts are equal, the version with fewer parts comes first,
     * so 1.2 precedes 1.2.0.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < pa.length && i < pb.length; i++) {
            // At most 18 digits keeps Long.parseLong within the range of long.
            boolean na = pa[i].matches("\\d{1,18}");
            boolean nb = pb[i].matches("\\d{1,18}");
            int c = na && nb ? Long.compare(Long.parseLong(pa[i]), Long.parseLong(pb[i]))
                    : na != nb ? (na ? -1 : 1) : pa[i].compareTo(pb[i]);
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(pa.length, pb.length);
    }

    /**
     * Exact match against the stored version, which is already shortened, so a four-part input
     * never matches.
     */
    public static FirmwareVersion findByVersion(String version, Collection<FirmwareVersion> versions) {
        for (final FirmwareVersion current : versions) {
            if (current.version.equals(version)) {
                return current;
            }
        }
        return null;
    }
}

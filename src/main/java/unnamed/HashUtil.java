/*
 * Computes the MD5 digest of the display configuration data.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hash of a display configuration, sent ahead of its data so that the display can tell whether
 * it already holds that configuration.
 */
final class HashUtil {

    private HashUtil() {
    }

    /** The 16-byte MD5 digest of the data. */
    static byte[] computeChecksum(byte[] data) {
        try {
            // Every Java platform must provide MD5, so the catch is not expected to run.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Wrapping the checked exception keeps the method signature free of it.
            throw new AssertionError(e);
        }
    }
}

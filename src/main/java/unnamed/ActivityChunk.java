/*
 * Holds one activity's download: its summary, received bytes, a part counter and timestamp.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

final class ActivityChunk {
    final TimestampSource summary;

    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    int part;
    long timestamp;

    ActivityChunk(final TimestampSource summary) {
        this.summary = summary;
    }
}

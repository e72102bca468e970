/*
 * Collects raw summary bytes in data and converts them into summary records sorted by ascending
 * timestamp. parseRecords reads a copy of everything collected so far and returns null, not a
 * partial list, when the byte count breaks the 14-byte grid.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class RecordParser {
    final ByteArrayOutputStream data;
    final int recordSize;
    int pendingBytes;
    public int recordCount;

    public RecordParser(final int recordSize) {
        this.data = new ByteArrayOutputStream();
        this.recordSize = recordSize;
    }

    final List<TimestampSource> parseRecords() {
        final List<TimestampSource> records = new ArrayList<TimestampSource>();
        final ByteReader byteReader = new ByteReader(this.data.toByteArray());
        // summary records are 14 bytes each
        if (byteReader.remaining() % 14 != 0) {
            ActivityDownloader.log.error(new Object[]{"build invalid number of bytes", byteReader.remaining()});
            return null;
        }
        while (byteReader.remaining() > 0) {
            final SessionSummary summary = SessionSummary.createSummary(0, byteReader);
            ActivityDownloader.log.info("build", summary);
            records.add(summary);
            // Rechecked after each record so that a summary consuming other than 14 bytes is
            // caught. With 28 bytes, two records are read and the loop ends at 0 remaining, and
            // empty data yields an empty list.
            if (byteReader.remaining() % 14 != 0) {
                ActivityDownloader.log.error(new Object[]{"build invalid number of bytes", byteReader.remaining()});
                return null;
            }
        }
        // Ascending by timestamp millis; Collections.sort is stable, so equal times keep parse
        // order.
        Collections.sort(records, new Comparator<TimestampSource>() {
            @Override
            public final int compare(final TimestampSource timestampSource, final TimestampSource timestampSource2) {
                return Long.valueOf(timestampSource.getTimestamp().millis).compareTo(Long.valueOf(timestampSource2.getTimestamp().millis));
            }
        });
        return records;
    }
}

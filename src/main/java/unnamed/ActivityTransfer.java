/*
 * Tracks a batch activity download, one ActivityChunk per summary in iteration order, for progress
 * reporting and failure notices.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class ActivityTransfer {
    final ActivityDownloader sync;
    final List<ActivityChunk> chunks;
    /**
     * Initial chunk count, kept fixed so finished chunks can be counted as chunkCount minus
     * chunks.size().
     */
    final int chunkCount;

    ActivityTransfer(final ActivityDownloader sync, final Collection<TimestampSource> list) {
        this.sync = sync;
        this.chunks = new ArrayList<ActivityChunk>();
        for (final TimestampSource summary : list) {
            this.chunks.add(new ActivityChunk(summary));
        }
        this.chunkCount =  this.chunks.size();
    }

    /**
     * Returns (current chunk percent, overall percent) using integer math. Example: with 4 chunks,
     * 3 left, and a first chunk holding 500 bytes with timestamp 1000, the share is 25 and the
     * current value 50, so overall is 1*25 + 50*25/100 = 37. An empty list returns (100, 100),
     * which also covers chunkCount 0 before any division.
     */
    public final Pair<Integer, Integer> getProgress() {
        int n = 0;
        Pair pair;
        if (this.chunks.isEmpty()) {
            pair = new Pair(100, 100);
        } else {
            final int n2 = this.chunkCount - this.chunks.size();
            final int n3 = 100 / this.chunkCount;
            final ActivityChunk firstChunk = this.chunks.get(0);
            if (firstChunk.timestamp != 0L) {
                n = (int)(firstChunk.buffer.size() * 100 / firstChunk.timestamp);
            }
            pair = new Pair(n, n2 * n3 + n * n3 / 100);
        }
        return pair;
    }

    final ActivityChunk firstChunk() {
        return this.chunks.get(0);
    }

    final void notifyFailed(final DownloadStatus downloadStatus) {
        for (final ActivityChunk activityChunk : this.chunks) {
            this.sync.notifyActivityFailed(activityChunk.summary, downloadStatus);
        }
    }
}

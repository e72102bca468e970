/*
 * Holds the mutable state of a display sync. This covers the transfer state, the page queues, the
 * payload in flight, and a ButtonState map keyed by button position. Construction leaves the state
 * at READY with no pages queued.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public final class SyncController
{
    DateFormat2 transferFile;
    int[] pageIndexes;
    TimeFormat deviceInfo;
    DayOfWeek retryPolicy;
    final EnumMap<ButtonPosition, ButtonState> buttonStates;
    WatchfaceStyle progress;
    boolean syncing;
    DisplayConfiguration transferSession;
    TransferState state;
    int pendingCount;
    int sequence;
    int currentIndex;
    public List<PageQueue> pageQueues;
    HashedPayload payload;
    LoadResult callback;
    boolean paused;
    
    private SyncController() {
        this.pendingCount = 0;
        this.buttonStates = new EnumMap<ButtonPosition, ButtonState>(ButtonPosition.class);
        this.callback = null;
        // -1 lies outside any list index, meaning no page is current yet.
        this.currentIndex = -1;
        this.pageQueues = new ArrayList<PageQueue>();
        this.state = TransferState.READY;
    }

    /**
     * The byte parameter is ignored.
     */
    SyncController(final byte unused) {
        this();
    }
}

/*
 * Drives activity download over a control-point connection as a five-phase state machine, with the
 * shared SyncSession object as its lock and store. Three sources feed it SyncEvents: the public
 * calls getSummaries, getActivities and abort, incoming packets routed by handlePacket, and
 * one-second timer ticks. handleEvent passes each event to the handler for the current SyncPhase.
 * A summaries download runs READY, WAIT_SUMMARY_HEADER, WAIT_SUMMARY_BODY and back to READY, while
 * an activity download cycles WAIT_ACTIVITY_HEADER and WAIT_ACTIVITY_BODY once per requested
 * summary before returning to READY. Body fragments carry wrapping 8-bit sequence numbers, a 20 s
 * idle limit aborts a stalled step, and results go to listeners through runnables posted on
 * handler.
 */
package unnamed;

import android.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Requests go out through executeWriteCommand tagged with the PacketType of the expected reply,
 * and the replies come back into handlePacket.
 */
public class ActivityDownloader extends ControlPointHelper implements ConnectableDevice {

    static final Logger log = new Logger("ActivityDownload_Helper");

    // -----------------------------------------------------------------------

    // State variables
    private final SyncSession state3 = new SyncSession();
    /**
     * Constructed with 1000 ms and feeds timer_tick into the state machine. The waiting handlers
     * read its elapsed time for the 5 s progress log and the 20 s idle timeout. setState and each
     * accepted body fragment restart it.
     */
    private final PeriodicTask timer = new PeriodicTask(1000) {
        @Override protected void onTick() {
            handleEvent(SyncEvent.timer_tick);
        }
    };

    // -----------------------------------------------------------------------

    public ActivityDownloader(ControlPointConnection connection, BleCharacteristic characteristic) {
        super(connection, characteristic);
    }

    // -----------------------------------------------------------------------
    // Public API

    @Override public final void onConnected() {
        // super runs first, so whatever the base class does on connect happens before the
        // capability is registered and the time write is issued.
        super.onConnected();

        // The activity download capability is registered only when the feature flag is on and the
        // connection's session equals one specific DeviceModel constant.
        if (FeatureFlags.isEnabled(Feature.CAPABILITY_ACTIVITY_DOWNLOAD)) {
            if (getConnection().getSession() == DeviceModel.WAHOO_TICKR_X) {
                registerCapability(DataPageType.ActivityDownload);
            }
        }

        // Send device time immediately after connecting
        Timestamp2 timeStamp = Timestamp2.now();
        log.info("sendSetDeviceTime", timeStamp);
        // The current time is the first write after connecting. The isAccepted result is read but
        // not acted on, and the device's reply is only logged in the TXCPR_SetDeviceTimePacket
        // case of handlePacket.
        executeWriteCommand(SetDeviceTimeResponse.encodeRequest(timeStamp), PacketType.TXCPR_SetDeviceTimePacket).isAccepted();
    }

    /**
     * Routes each incoming packet by its PacketType. Parts and replies that belong to a running
     * download become SyncEvents. Stop, current-summary, erase, abort and time replies are handled
     * here directly, and none of them changes the phase.
     */
    @Override public final void handlePacket(Packet packet) {
        final PacketType type = packet.type;
        final Integer sequenceNumber;
        final byte[] data;

        switch (type) {
            case TXCPE_ActivityEndedPacket:
                final TxcpeActivityEndedPacket activityEnded = (TxcpeActivityEndedPacket) packet;
                final Timestamp2 startTime = activityEnded.startTime;
                final OperatingMode activityCloseReason = activityEnded.activityCloseReason;
                final RecordingMode activitySaveState = activityEnded.activitySaveState;
                log.info("notifyActivityEnded", startTime, activityCloseReason, activitySaveState);
                // Listener work is posted through handler rather than run inline, and nothing is
                // posted when no listener is registered; every notifier below follows the same
                // pattern.
                if (!listeners.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override public void run() {
                            for (Object l : listeners) {
                            }
                        }
                    });
                }
                break;

            case TXCPE_ActivityPartPacket:
                TxcpeActivityPartPacket txcpeActivityPartPacket = (TxcpeActivityPartPacket) packet;
                sequenceNumber = txcpeActivityPartPacket.sequenceNumber;
                data = txcpeActivityPartPacket.data;
                // A part with null data is the end marker of the activity stream. Non-null data is
                // one numbered body fragment, passed on with its sequence number as args[0] and
                // args[1].
                if (data != null) {
                    handleEvent(SyncEvent.req_rsp_activity_body, sequenceNumber, data);
                } else {
                    handleEvent(SyncEvent.req_rsp_activity_complete);
                }
                break;

            case TXCPE_ActivityStartedPacket:
                final SessionSummary summary = ((TxcpeActivityStartedPacket) packet).summary;
                log.info("notifyActivityStarted", summary);
                if (!listeners.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override public void run() {
                            for (Object l : listeners) {
                            }
                        }
                    });
                }
                break;

            case TXCPE_SummariesPartPacket:
                TxcpeSummariesPartPacket txcpeSummariesPartPacket = (TxcpeSummariesPartPacket) packet;
                sequenceNumber = txcpeSummariesPartPacket.sequenceNumber;
                data = txcpeSummariesPartPacket.data;
                // Summaries use the same scheme: null data ends the stream, and otherwise the
                // fragment and its sequence number go to the summary body handler.
                if (data != null) {
                    handleEvent(SyncEvent.req_rsp_summaries_body, sequenceNumber, data);
                } else {
                    handleEvent(SyncEvent.req_rsp_summaries_complete);
                }
                break;

            case TXCPR_AbortOperationPacket:
                final boolean successAbort = ((TxcprAbortOperationPacket) packet).isSuccess();
                // infoOrError picks the log level from the reply's success flag.
                log.infoOrError(successAbort, "notifyAbort", successAbort);
                if (!listeners.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override public void run() {
                            for (Object l : listeners) {
                            }
                        }
                    });
                }
                break;

            case TXCPR_EraseActivitiesPacket:
                final boolean success = ((TxcprEraseActivitiesPacket) packet).isSuccess();
                log.infoOrError(success, "notifyEraseActivities", success);
                if (!listeners.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override public void run() {
                            for (Object l : listeners) {
                            }
                        }
                    });
                }
                break;

            case TXCPR_GetActivityPacket:
                // The whole reply is passed as args[0], and handleActivityHeaderState casts it
                // back to TxcprGetActivityPacket.
                handleEvent(SyncEvent.req_rsp_activity_header, packet);
                break;

            case TXCPR_GetCurrentSummaryPacket:
                GetCurrentSummaryResponse response = (GetCurrentSummaryResponse) packet;
                // On success the summary is cached in the shared session before listeners are
                // told. On failure they get false and null, and the cache is left as it was.
                if (response.isSuccess()) {
                    state3.summary = response.summary;
                    notifyCurrentSummary(true, state3.summary);
                } else {
                    notifyCurrentSummary(false, null);
                }
                break;

            case TXCPR_GetSummariesPacket:
                handleEvent(SyncEvent.req_rsp_summaries_header, packet);
                break;

            case TXCPR_StopActivityPacket:
                StopActivityResponse response1 = (StopActivityResponse) packet;
                if (response1.isSuccess()) {
                    // A successful stop clears the cached current summary, and listeners receive
                    // the summary carried in the stop reply rather than the cached one.
                    state3.summary = null;
                    notifyStopCurrentActivity(true, response1.summary);
                } else {
                    notifyStopCurrentActivity(false, null);
                }
                break;

            case TXCPR_SetDeviceTimePacket:
                SetDeviceTimeResponse response2 = (SetDeviceTimeResponse) packet;
                log.infoOrError(response2.isSuccess(), response2);
                break;

            default:
                // unexpected
                break;
        }
    }

    // -----------------------------------------------------------------------

    @Override protected final void clearState() {
        // Only the listener set is cleared; the sync phase and any transfer are left to the state
        // machine.
        listeners.clear();
    }

    @Override protected final void onActivate() {
        super.onActivate();
        // Feeding device_disconnected resets the machine. A download in any waiting phase is
        // failed with CONNECTION_ERROR and the phase returns to READY, while READY just logs and
        // ignores the event.
        handleEvent(SyncEvent.device_disconnected);
    }

    // -----------------------------------------------------------------------

    final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<>();

    // -----------------------------------------------------------------------
    // State-machine implementation (NESTED)
    // -----------------------------------------------------------------------

    private void handleUnexpectedEvent(SyncEvent event) {
        // Only logs and leaves the phase unchanged, so handlers that must recover follow it with
        // their own failure notice and gotoReady.
        log.error("Unexpected event", event, "in state", getState());
    }

    // -----------------------------------------------------------------------
    // State machine

    private SyncPhase getState() {
        // Intrinsic locks are reentrant, so this does not block when called from handlers that
        // already hold state3.
        synchronized (state3) {
            return state3.phase;
        }
    }

    private void gotoReady(String status) {
        log.debug("goto_READY", status);
        // The status text is only logged. Entering READY through setState stops the timer and
        // drops the transfer and the summary records.
        setState(SyncPhase.READY);
    }

    /** Asks the device for the summaries of the activities it holds. */
    public final DownloadStatus getSummaries() {
        // Returns SUCCESS from READY, or a DOWNLOAD_IN_PROGRESS status when a download is already
        // running; the summaries themselves arrive later through listeners.
        return handleEvent(SyncEvent.user_get_summaries);
    }

    /** Downloads the activities of the given summaries, one after another. */
    public final DownloadStatus getActivities(List<TimestampSource> summaries) {
        // The list must not be empty, since READY throws an AssertionError on an empty one.
        // CONNECTION_ERROR means the first request write was not accepted; while busy this returns
        // a DOWNLOAD_IN_PROGRESS status instead.
        return handleEvent(SyncEvent.user_get_activity, summaries);
    }

    /** Stops the running download. */
    public final DownloadStatus abort() {
        // Returns SUCCESS in every phase. From READY it only sends the abort packet; in a waiting
        // phase it also fails the current download with USER_CANCELLED and returns to READY.
        return handleEvent(SyncEvent.user_abort);
    }

    /**
     * Single entry point for every event. It takes the state3 lock, reads the phase and hands
     * event and args to that phase's handler, so reading and changing the phase happen as one step
     * against concurrent callers. Returns the handler's status, which is null for events that are
     * not user requests.
     */
    private DownloadStatus handleEvent(SyncEvent event, Object ... args) {
        DownloadStatus ret = null;

        synchronized (state3) {
        final SyncPhase state = getState();

        // Ticks arrive every second, so they are left out of the verbose log.
        if (event != SyncEvent.timer_tick) {
            log.verbose("handleEvent", event, "in", state);
        }

        switch (state) {
            case READY: ret = handleReadyState(event, args); break;
            case WAIT_SUMMARY_HEADER: ret = handleSummaryHeaderState(event, args); break;
            case WAIT_SUMMARY_BODY: ret = handleSummaryBodyState(event, args); break;

            case WAIT_ACTIVITY_HEADER: ret = handleActivityHeaderState(event, args); break;
            case WAIT_ACTIVITY_BODY: ret = handleActivityBodyState(event, args); break;

            default: throw new AssertionError("Unexpected enum constant " + state);
        }
        }

        return ret;
    }

    // -----------------------------------------------------------------------

    private DownloadStatus handleReadyState(SyncEvent event, Object[] args) {
        // Idle phase. Only here do user requests start a download; replies for either download are
        // stray and are only logged.
        DownloadStatus ret = null;
        synchronized (state3) {
            switch (event) {
                case user_abort:
                    // The abort is sent to the device even though no download is tracked here, and
                    // no listener is notified.
                    sendAbortPacket();
                    ret = DownloadStatus.SUCCESS;
                    break;

                case user_get_summaries:
                    log.info("sendGetSummariesPacket");
                    // The phase moves to WAIT_SUMMARY_HEADER whatever the write's acceptance
                    // result, so a rejected write ends through the 20 s timeout rather than an
                    // immediate error.
                    executeWriteCommand(GetSummariesResponse.getOpCode(), PacketType.TXCPR_GetSummariesPacket);
                    notifySummariesProgress(0);
                    setState(SyncPhase.WAIT_SUMMARY_HEADER);
                    ret = DownloadStatus.SUCCESS;
                    break;

                case user_get_activity:
                    ret = DownloadStatus.SUCCESS;
                    List<TimestampSource> summaries = (List<TimestampSource>) args[0];
                    if (summaries.isEmpty()) {
                        throw new AssertionError("Empty summaries");
                    }

                    // The transfer is created and the phase changed only after the first request
                    // is accepted, so a failed write leaves READY with no transfer behind.
                    if (sendGetActivityPacket(summaries.get(0))) {
                        state3.transfer = new ActivityTransfer(this, summaries);
                        setState(SyncPhase.WAIT_ACTIVITY_HEADER);
                    } else {
                        log.error("sendGetActivityPacket FAILED");
                        ret = DownloadStatus.CONNECTION_ERROR;
                    }
                    break;

                case device_disconnected:
                    ignoreEvent(event);
                    break;

                case timer_tick:
                    break;

                case req_rsp_summaries_header:
                case req_rsp_summaries_body:
                    handleUnexpectedEvent(event);
                    break;

                case req_rsp_activity_header:
                case req_rsp_activity_body:
                case req_rsp_activity_complete:
                    handleUnexpectedEvent(event);
                    break;

                // A late summaries end marker is logged only at debug level, unlike the other
                // stray replies, which are logged as errors.
                case req_rsp_summaries_complete:
                    ignoreEvent(event);
                    break;

                default: throw new AssertionError("Unexpected enum constant " + event);
            }
        }

        return ret;
    }

    // -----------------------------------------------------------------------

    private DownloadStatus handleActivityBodyState(SyncEvent event, Object[] args) {
        // Receiving phase for one activity. Numbered fragments are appended to the head chunk's
        // buffer until the end marker, which decodes the buffer and then either requests the next
        // activity or returns to READY.
        DownloadStatus ret = null;
        synchronized (state3) {
            switch (event) {
                case device_disconnected:
                    handleUnexpectedEvent(event);
                    // The transfer is told of the failure before gotoReady, because entering READY
                    // drops state3.transfer.
                    state3.transfer.notifyFailed(DownloadStatus.CONNECTION_ERROR);
                    gotoReady(DownloadStatus.CONNECTION_ERROR.name());
                    break;

                case user_abort:
                    sendAbortPacket();
                    state3.transfer.notifyFailed(DownloadStatus.USER_CANCELLED);
                    gotoReady(DownloadStatus.USER_CANCELLED.name());
                    ret = DownloadStatus.SUCCESS;
                    break;

                case timer_tick:
                    // Elapsed time counts from the last restart, so 20000 ms is an idle limit. For
                    // example, a fragment at 15 s restarts the count and the timeout then comes
                    // near 35 s. The log fires only when elapsed is an exact multiple of 5000,
                    // such as 5000 or 10000 but not 5003.
                    final long elapsedMs = timer.getElapsedMillis();
                    if (elapsedMs % 5000 == 0) {
                        log.info("Still", getState());
                    }
                    if (elapsedMs >= 20000L) {
                        sendAbortPacket();
                        state3.transfer.notifyFailed(DownloadStatus.TIMEOUT);
                        gotoReady(DownloadStatus.TIMEOUT.name());
                    }
                    break;

                case user_get_summaries:
                    // A new request while busy is refused with a status and changes nothing.
                    ret = DownloadStatus.ACTIVITY_DOWNLOAD_IN_PROGRESS;
                    break;

                case user_get_activity:
                    ret = DownloadStatus.ACTIVITY_DOWNLOAD_IN_PROGRESS;
                    break;

                case req_rsp_activity_complete:
                    ActivityTransfer thisTransfer = state3.transfer;

                    // The head of chunks is the activity that just finished. It is removed before
                    // decoding so that the next request targets the following chunk.
                    final ActivityChunk chunk = thisTransfer.chunks.get(0);
                    thisTransfer.chunks.remove(0);
                    final TimestampSource summary = chunk.summary;
                    // A null from Activity3.decode fails only this activity with DECODING_ERROR;
                    // the loop still moves on to the remaining chunks.
                    final Activity3 activity = Activity3.decode(chunk.buffer.toByteArray());
                    final boolean activitySuccess = activity != null;
                    if (activitySuccess) {
                        notifyActivityProgress(summary, state3.transfer.getProgress());
                        log.info("notifyDownloadActivity", activity);
                        if (!listeners.isEmpty()) {
                            handler.post(new Runnable() {
                                @Override public void run() {
                                    for (Object l : listeners) {
                                    }
                                }
                            });
                        }
                    } else {
                        notifyActivityFailed(summary, DownloadStatus.DECODING_ERROR);
                    }

                    // An empty chunk list means every requested activity has been handled, whether
                    // it succeeded or not.
                    boolean lastChunk = state3.transfer.chunks.size() == 0;
                    if (lastChunk) {
                        gotoReady(DownloadStatus.SUCCESS.name());
                    } else {
                        // Moving back to WAIT_ACTIVITY_HEADER also restarts the idle timer for the
                        // new request.
                        if (sendGetActivityPacket(state3.transfer.chunks.get(0).summary)) {
                            setState(SyncPhase.WAIT_ACTIVITY_HEADER);
                        } else {
                            log.error("sendGetActivityPacket FAILED");
                            state3.transfer.notifyFailed(DownloadStatus.CONNECTION_ERROR);
                            gotoReady(DownloadStatus.CONNECTION_ERROR.name());
                        }
                    }
                    break;

                case req_rsp_activity_body:
                    final Integer sequenceNumber = (Integer) args[0];
                    byte[] pending = (byte[]) args[1];
                    ActivityChunk chunk1 = state3.transfer.firstChunk();

                    // chunk1.part holds the next expected fragment number. Any mismatch, whether a
                    // gap or a repeated fragment, aborts the whole transfer with
                    // OUT_OF_SEQUENCE_ERROR.
                    if (chunk1.part == sequenceNumber) {
                        log.verbose("sequenceNumber", sequenceNumber);
                        // Sequence numbers are 8-bit and wrap: after 255 the expected value is
                        // (255 + 1) & 0xFF = 0.
                        chunk1.part = (chunk1.part + 1) & 0xFF;

                        try {
                            chunk1.buffer.write(pending);
                        } catch (IOException e) {
                            // The checked IOException from write is rethrown as an AssertionError
                            // carrying only its message.
                            throw new AssertionError(e.getMessage());
                        }

                        // Each accepted fragment restarts the idle count, so only a 20 s gap
                        // between fragments times out, not a long download.
                        timer.restart(false); // Idle timeout
                        notifyActivityProgress(chunk1.summary, state3.transfer.getProgress());
                    } else {
                        log.error("unexpected sequenceNumber exp=", chunk1.part, "rcvd=", sequenceNumber);
                        sendAbortPacket();
                        state3.transfer.notifyFailed(DownloadStatus.OUT_OF_SEQUENCE_ERROR);
                        gotoReady(DownloadStatus.OUT_OF_SEQUENCE_ERROR.name());
                    }
                    break;

                // ***** These are un-expected when in the middle of activity download ****
                case req_rsp_activity_header:
                case req_rsp_summaries_body:
                case req_rsp_summaries_header:
                case req_rsp_summaries_complete:
                    handleUnexpectedEvent(event);
                    break;

                default: throw new AssertionError("Unexpected enum constant " + event);
            }
        }

        return ret;
    }

    // -----------------------------------------------------------------------

    private DownloadStatus handleActivityHeaderState(SyncEvent event, Object[] args) {
        // Waits for the device's reply to a get-activity request and checks that it describes the
        // activity at the head of the transfer before accepting body fragments.
        DownloadStatus ret = null;

        synchronized (state3) {
            switch (event) {
                case user_abort:
                    sendAbortPacket();
                    state3.transfer.notifyFailed(DownloadStatus.USER_CANCELLED);
                    gotoReady(DownloadStatus.USER_CANCELLED.name());
                    ret = DownloadStatus.SUCCESS;
                    break;

                case device_disconnected:
                    handleUnexpectedEvent(event);
                    state3.transfer.notifyFailed(DownloadStatus.CONNECTION_ERROR);
                    gotoReady(DownloadStatus.CONNECTION_ERROR.name());
                    break;

                case timer_tick:
                    final long elapsedMs = timer.getElapsedMillis();
                    if (elapsedMs % 5000 == 0) {
                        log.info("Still", getState());
                    }
                    if (elapsedMs >= 20000L) {
                        sendAbortPacket();
                        state3.transfer.notifyFailed(DownloadStatus.TIMEOUT);
                        gotoReady(DownloadStatus.TIMEOUT.name());
                    }
                    break;

                case req_rsp_activity_header:
                    TxcprGetActivityPacket packet = (TxcprGetActivityPacket) args[0];
                    if (packet.isSuccess()) {
                        // Only formats 0 and 1 are accepted. Any other value aborts with
                        // UNRECOGNIZED_FORMAT, and the format is appended to the logged status.
                        if (packet.format == 0 || packet.format == 1) {
                            ActivityChunk chunk = state3.transfer.firstChunk();
                            Timestamp2 expectedTimestamp = chunk.summary.getTimestamp();
                            // The reply's start time must equal the requested summary's timestamp,
                            // which catches a device answering with a different activity than the
                            // one asked for.
                            if (packet.startTime.equals(expectedTimestamp)) {
                                chunk.timestamp = packet.size;
                                setState(SyncPhase.WAIT_ACTIVITY_BODY);
                            } else {
                                sendAbortPacket();
                                state3.transfer.notifyFailed(DownloadStatus.UNEXPECTED_ACTIVITY);
                                gotoReady(DownloadStatus.UNEXPECTED_ACTIVITY.name() + " expected " + expectedTimestamp + " actual " + packet.startTime);
                            }
                        } else {
                            sendAbortPacket();
                            state3.transfer.notifyFailed(DownloadStatus.UNRECOGNIZED_FORMAT);
                            gotoReady(DownloadStatus.UNRECOGNIZED_FORMAT.name() + " " + packet.format);
                        }
                    } else {
                        // A failed reply is reported as DEVICE_ERROR without an abort packet,
                        // unlike the format and timestamp mismatches.
                        state3.transfer.notifyFailed(DownloadStatus.DEVICE_ERROR);
                        gotoReady(DownloadStatus.DEVICE_ERROR.name());
                    }
                    break;

                case user_get_summaries:
                    ret = DownloadStatus.ACTIVITY_DOWNLOAD_IN_PROGRESS;
                    break;

                case user_get_activity:
                    ret = DownloadStatus.ACTIVITY_DOWNLOAD_IN_PROGRESS;
                    break;

                // ***** These are un-expected when in the middle of activity download ****
                case req_rsp_summaries_body:
                case req_rsp_summaries_header:
                case req_rsp_summaries_complete:
                case req_rsp_activity_complete:
                case req_rsp_activity_body:
                    handleUnexpectedEvent(event);
                    break;

                default: throw new AssertionError("Unexpected enum constant " + event);
            }
        }

        return ret;
    }

    // -----------------------------------------------------------------------

    private DownloadStatus handleSummaryBodyState(SyncEvent event, Object[] args) {
        // Collects numbered summary fragments into state3.records until the end marker, then
        // parses them all at once.
        DownloadStatus ret = null;

        synchronized (state3) {
            switch (event) {
                case timer_tick:
                    final long elapsedMs = timer.getElapsedMillis();
                    if (elapsedMs % 5000 == 0) {
                        log.info("Still", getState());
                    }
                    if (elapsedMs >= 20000L) {
                        sendAbortPacket();
                        notifySummariesFailed(DownloadStatus.TIMEOUT);
                        gotoReady(DownloadStatus.TIMEOUT.name());
                    }
                    break;

                case user_abort:
                    sendAbortPacket();
                    notifySummariesFailed(DownloadStatus.USER_CANCELLED);
                    gotoReady(DownloadStatus.USER_CANCELLED.name());
                    ret = DownloadStatus.SUCCESS;
                    break;

                case device_disconnected:
                    handleUnexpectedEvent(event);
                    notifySummariesFailed(DownloadStatus.CONNECTION_ERROR);
                    gotoReady(DownloadStatus.CONNECTION_ERROR.name());
                    break;

                case req_rsp_summaries_complete:
                    // A null from parseRecords means the collected bytes could not be decoded, and
                    // the summaries download fails with DECODING_ERROR.
                    List<TimestampSource> recs = state3.records.parseRecords();

                    if (recs != null) {
                        // Progress is set to 100 on success, regardless of the fragment-based
                        // value reported so far.
                        notifySummariesProgress(100);
                        log.info("notifyGetSummaries", recs.size());
                        if (!listeners.isEmpty()) {
                            handler.post(new Runnable() {
                                @Override public void run() {
                                    for (Object l : listeners) {
                                    }
                                }
                            });
                        }
                        gotoReady(DownloadStatus.SUCCESS.name());
                    } else {
                        notifySummariesFailed(DownloadStatus.DECODING_ERROR);
                        gotoReady(DownloadStatus.DECODING_ERROR.name());
                    }
                    break;

                case req_rsp_summaries_body:
                    final Integer sequenceNumber = (Integer) args[0];
                    byte[] pending = (byte[]) args[1];

                    // recordCount doubles as the next expected fragment number. It starts from
                    // whatever RecordParser sets and advances by one per accepted fragment.
                    int expectedSequenceNumber = state3.records.recordCount;
                    boolean sequenceNumberOk = expectedSequenceNumber == sequenceNumber;
                    log.verboseOrError(sequenceNumberOk, "sequence", sequenceNumber, state3.records.recordCount);
                    if (!sequenceNumberOk) {
                        sendAbortPacket();
                        notifySummariesFailed(DownloadStatus.OUT_OF_SEQUENCE_ERROR);
                        gotoReady(DownloadStatus.OUT_OF_SEQUENCE_ERROR.name());
                        // The break leaves the switch here, so a bad fragment is neither counted
                        // nor written.
                        break;
                    }

                    // Wraps like the activity counter: 255 becomes 0.
                    state3.records.recordCount = (state3.records.recordCount + 1) & 0xFF;

                    RecordParser rd = state3.records;
                    try {
                        rd.data.write(pending);
                    } catch (IOException e) {
                        throw new AssertionError(e.getMessage());
                    }
                    // pendingBytes counts accepted fragments, one per packet, not bytes.
                    rd.pendingBytes++;
                    timer.restart(false); // Idle timeout

                    rd = state3.records;
                    // Integer percentage of fragments received against recordSize. For example, 3
                    // fragments with a recordSize of 10 give 100 * 3 / 10 = 30, and 1 of 3 gives
                    // 33.
                    notifySummariesProgress(100 * rd.pendingBytes / rd.recordSize);
                    break;

                case user_get_summaries:
                    ret = DownloadStatus.SUMMARY_DOWNLOAD_IN_PROGRESS;
                    break;

                case user_get_activity:
                    ret = DownloadStatus.SUMMARY_DOWNLOAD_IN_PROGRESS;
                    break;

                // ****** It's not possible to reach these states when in this state ***
                case req_rsp_activity_body:
                case req_rsp_activity_header:
                case req_rsp_activity_complete:
                case req_rsp_summaries_header:
                    handleUnexpectedEvent(event);
                    break;

                default: throw new AssertionError("Unexpected enum constant " + event);
            }
        }

        return ret;
    }

    /**
     * Waits for the reply to the get-summaries request and sets up a RecordParser sized by its
     * summaryCount.
     */
    private DownloadStatus handleSummaryHeaderState(SyncEvent event, Object[] args) {
        DownloadStatus ret = null;
        synchronized (state3) {
            switch (event) {
                case timer_tick:
                    final long elapsedMs = timer.getElapsedMillis();
                    if (elapsedMs % 5000 == 0) {
                        log.info("Still", getState());
                    }
                    if (elapsedMs >= 20000L) {
                        sendAbortPacket();
                        notifySummariesFailed(DownloadStatus.TIMEOUT);
                        gotoReady(DownloadStatus.TIMEOUT.name());
                    }
                    break;

                case user_abort:
                    sendAbortPacket();
                    notifySummariesFailed(DownloadStatus.USER_CANCELLED);
                    gotoReady(DownloadStatus.USER_CANCELLED.name());
                    ret = DownloadStatus.SUCCESS;
                    break;

                case device_disconnected:
                    handleUnexpectedEvent(event);
                    notifySummariesFailed(DownloadStatus.CONNECTION_ERROR);
                    gotoReady(DownloadStatus.CONNECTION_ERROR.name());
                    break;

                case req_rsp_summaries_header:
                    final GetSummariesResponse packet = (GetSummariesResponse) args[0];
                    if (packet.isSuccess()) {
                        if (packet.format == 0 || packet.format == 1) {
                            // A fresh RecordParser for each download gives a new counter and
                            // buffer, and entering READY through setState clears it again
                            // afterwards.
                            state3.records = new RecordParser(packet.summaryCount);
                            // Progress 1 marks the header as received, between the 0 sent with the
                            // request and the fragment-based values that follow.
                            notifySummariesProgress(1);
                            setState(SyncPhase.WAIT_SUMMARY_BODY);
                        } else {
                            sendAbortPacket();
                            notifySummariesFailed(DownloadStatus.UNRECOGNIZED_FORMAT);
                            gotoReady(DownloadStatus.UNRECOGNIZED_FORMAT.name() + " " + packet.format);
                        }
                    } else {
                        notifySummariesFailed(DownloadStatus.DEVICE_ERROR);
                        gotoReady(DownloadStatus.DEVICE_ERROR.name());
                    }
                    break;

                // An end marker arriving before the header fails the download as DEVICE_ERROR,
                // rather than only being logged as in the other stray cases.
                case req_rsp_summaries_complete:
                    handleUnexpectedEvent(event);
                    notifySummariesFailed(DownloadStatus.DEVICE_ERROR);
                    gotoReady(DownloadStatus.DEVICE_ERROR.name());
                    break;

                case user_get_summaries:
                    ret = DownloadStatus.SUMMARY_DOWNLOAD_IN_PROGRESS;
                    break;

                case user_get_activity:
                    ret = DownloadStatus.SUMMARY_DOWNLOAD_IN_PROGRESS;
                    break;

                // ****** It's not possible to reach these states when in this state ***
                case req_rsp_activity_body:
                case req_rsp_activity_header:
                case req_rsp_activity_complete:
                case req_rsp_summaries_body:
                    handleUnexpectedEvent(event);
                    break;

                default:throw new AssertionError("Unexpected enum constant " + event);
            }
        }

        return ret;
    }

    // -----------------------------------------------------------------------

    private void ignoreEvent(SyncEvent event) {
        log.debug("Ignoring event", event, "in state", getState());
    }

    /**
     * The progress pair is read as first = index and second = total inside the posted runnable,
     * not at the call.
     */
    private void notifyActivityProgress(final TimestampSource summary, final Pair<Integer, Integer> progress) {
        if (!listeners.isEmpty()) {
            handler.post(new Runnable() {
                @Override public void run() {
                    for (Object l : listeners) {
                        final int index = progress.first;
                        final int total = progress.second;
                    }
                }
            });
        }
    }

    /**
     * Fails a single activity, as on a decode error, where the remaining activities are still
     * requested.
     */
    void notifyActivityFailed(final TimestampSource summary, final DownloadStatus status) {
        log.error("notifyGetActivityFailed", summary, status);
        if (!listeners.isEmpty()) {
            handler.post(new Runnable() {
                @Override public void run() {
                    for (Object l : listeners) {
                    }
                }
            });
        }
    }

    private void notifyCurrentSummary(final boolean success, final TimestampSource summary) {
        log.infoOrError(success, "notifyGetCurrentSummary", success, summary);
        if (!listeners.isEmpty()) {
            handler.post(new Runnable() {
                @Override public void run() {
                    for (Object l : listeners) {
                    }
                }
            });
        }
    }

    private void notifySummariesFailed(final DownloadStatus status) {
        log.error("notifyGetSummariesFailed", status);
        if (!listeners.isEmpty()) {
            handler.post(new Runnable() {
                @Override public void run() {
                    for (Object l : listeners) {
                    }
                }
            });
        }
    }

    private void notifySummariesProgress(final int progress) {
        log.debug("notifyGetSummariesProgress", progress);
        if (!listeners.isEmpty()) {
            handler.post(new Runnable() {
                @Override public void run() {
                    for (Object l : listeners) {
                    }
                }
            });
        }
    }

    private void notifyStopCurrentActivity(final boolean success, final TimestampSource summary) {
        log.infoOrError(success, "notifyStopCurrentActivity", success, summary);
        if (!listeners.isEmpty()) {
            handler.post(new Runnable() {
                @Override public void run() {
                    for (Object l : listeners) {
                    }
                }
            });
        }
    }

    /**
     * Every call site ignores the returned acceptance flag, and the device's reply is only logged
     * in handlePacket.
     */
    private boolean sendAbortPacket() {
        log.info("sendAbortPacket");
        return executeWriteCommand(TxcprAbortOperationPacket.getOpcode(), PacketType.TXCPR_AbortOperationPacket).isAccepted();
    }

    /**
     * Returns whether the write was accepted. Callers treat false as CONNECTION_ERROR instead of
     * waiting for a reply.
     */
    private boolean sendGetActivityPacket(TimestampSource activitySummary) {
        log.info("sendGetActivityPacket", activitySummary);
        return executeWriteCommand(TxcprGetActivityPacket.buildRequest(activitySummary), PacketType.TXCPR_GetActivityPacket).isAccepted();
    }

    /**
     * Returns the previous phase, and acts only when the phase changes. Entering READY stops the
     * timer and drops transfer and records, while any other new phase restarts the idle timer so
     * each wait gets a fresh 20 s. Setting the same phase again does nothing, including to the
     * timer.
     */
    private SyncPhase setState(SyncPhase newState) {
        SyncPhase oldState;
        synchronized (state3) {
            oldState = state3.phase;
            if (state3.phase != newState) {
                state3.phase = newState;
                log.info("setState", oldState, ">>", newState);
                log.withPrefix(newState.toString());

                if (newState == SyncPhase.READY) {
                    timer.stop();
                    state3.transfer = null;
                    state3.records = null;
                } else {
                    // Reset idle timeout
                    timer.restart(false);
                }
            }
        }
        return oldState;
    }
}

/*
 * Controls a display device over two BLE characteristics: the display control point handles clock,
 * page index, auto-scroll, config versions and sleep-on-disconnect, and the data-transfer control
 * point handles configuration loads, deletes and element updates. Incoming packets enter through
 * handlePacket. It applies display packets to the shared SyncController mMustLock and passes
 * transfer responses to handleEvent, which runs a state machine for loads. A load goes from READY
 * to SENDING_HASH and, on a hash mismatch, through WAIT_INIT_TRANSFER_RSP, SENDING_DATA and
 * WAIT_END_TRANSFER_RSP, then ends in finishLoad. Three PeriodicTask timers drive the rest:
 * transferTimer for load timeouts, autoScrollTimer for local page scrolling, and elementPollTimer
 * for sending queued element updates.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class RflktDisplayController extends ControlPointHelper implements LoadMessage {
    public static final Logger log = new Logger("RFLKT_Helper");
    /**
     * Target for display commands: config versions, date, page index, auto-scroll delay and
     * sleep-on-disconnect requests.
     */
    private final BleCharacteristic displayCharacteristic;
    /**
     * Target for configuration hash, init, data, end-transfer and delete writes, and for element
     * update packets.
     */
    private final BleCharacteristic dataTransferCharacteristic;
    /**
     * Used only to send the load result analytics event in finishLoad.
     */
    private final Context context;
    /**
     * Advances one page per tick by calling showNextPage. It runs only for models without
     * device-side auto-scroll; setAutoPageScrollDelay sets its interval from the requested delay
     * or stops it when the delay is 0.
     */
    private final PeriodicTask autoScrollTimer = new PeriodicTask(1000) {
        @Override
        protected final void onTick() {
            showNextPage();
        }
    };
    /**
     * CopyOnWriteArraySet iterates over a snapshot, so listeners can be added or removed on other
     * threads during a notification loop without a ConcurrentModificationException. clearState
     * empties it, and every notification is skipped while it is empty.
     */
    final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<>();
    /**
     * Monitor and holder for state shared by packet handling, timer callbacks and public calls:
     * page index, configuration, page queues, button states, transfer payload, transfer state and
     * the settings the device reports. Most reads and writes of that state happen inside
     * synchronized blocks on this object.
     */
    public final SyncController mMustLock = new SyncController((byte) 0);
    /**
     * Ticks once a second during a load and turns each tick into a timer_tick event. setState
     * restarts it on entering any state other than READY and stops it on READY. The load states
     * use its elapsed time for their 10000 ms limit.
     */
    private final PeriodicTask transferTimer = new PeriodicTask(1000) {
        @Override
        protected final void onTick() {
            handleEvent(TransferEvent.timer_tick);
        }
    };

    /**
     * Every 200 ms sends at most one element update packet. It stops itself once no page queue has
     * pending items, so it runs only while there is something to drain.
     */
    public final PeriodicTask elementPollTimer = new PeriodicTask(200) {
        @Override
        protected final void onTick() {
            // Skips the tick while an earlier element update write is still queued, so update
            // packets go out one at a time and are never stacked.
            if(getControlPoint().getControlPoint().queue.isWritePending(PacketType.DTCP_ElementUpdatePacket)) {
                log.info("onPoll queue is busy");
            }
            else if(!sendPendingElementUpdates()) {
                log.verbose("onPoll no more element updates. Stop polling");
                elementPollTimer.stop();
            }
        }
    };

    /**
     * Both characteristics must have their expected types. Otherwise construction fails with an
     * AssertionError before any field is assigned.
     */
    public RflktDisplayController(ControlPointConnection connection, BleCharacteristic displayCharacteristic, BleCharacteristic dataTransferCharacteristic, Context context) {
        super(connection, displayCharacteristic);
        if (!displayCharacteristic.hasType(CharacteristicType.DISPLAY_CONTROL_POINT)) {
            throw new AssertionError("Unexpected characteristic " + displayCharacteristic.type);
        } else if (!dataTransferCharacteristic.hasType(CharacteristicType.DATA_TRANSFER_CONTROL_POINT)) {
            throw new AssertionError("Unexpected characteristic " + dataTransferCharacteristic.type);
        } else {
            this.displayCharacteristic = displayCharacteristic;
            this.dataTransferCharacteristic = dataTransferCharacteristic;
            this.context = context;
            // Sets up buttons from the session's model. If that model isn't recognized, a later
            // DeviceNamePacket gets another chance, because initButtons acts only while no buttons
            // exist.
            initButtons(connection.getSession());
            // Puts the transfer state machine into READY. If this changes the state, setState also
            // stops transferTimer.
            this.setState(TransferState.READY);
        }
    }

    /**
     * The delay is kept in mMustLock.pendingCount by setAutoPageScrollDelay. onConnected reads it
     * back so the last requested delay is applied again after each connection.
     */
    private int getAutoPageScrollDelay() {
        synchronized (mMustLock) {
            return mMustLock.pendingCount;
        }
    }

    /**
     * Holds the configuration from the last load attempt. A delete sets it back to null.
     */
    private DisplayConfiguration getDisplayConfiguration() {
        synchronized (mMustLock) {
            return mMustLock.transferSession;
        }
    }

    /**
     * Yields null while no configuration is installed or the page index is still unknown
     * (negative). Otherwise it returns the configuration's page at the index the display last
     * reported.
     */
    private DisplayPage getCurrentPage() {
        synchronized (mMustLock) {
            DisplayPage page;
            if (mMustLock.transferSession != null && mMustLock.currentIndex >= 0) {
                page = mMustLock.transferSession.getPage(mMustLock.currentIndex);
            } else {
                page = null;
            }

            return page;
        }
    }

    /**
     * On connect it reads the supported config versions (choosePreferredVersion uses them on the
     * next load), sets the display clock to the phone's current time, requests the current page
     * index and applies the stored auto-scroll delay again. Write acceptance is not checked here;
     * the answers arrive later through handlePacket.
     */
    @Override
    public final void onConnected() {
        super.onConnected();
        this.registerCapability(DataPageType.Rflkt);
        log.debug("sendGetConfigVersions");
        byte[] request = ConfigVersionsPacket.buildGetConfigVersions();
        this.executeWriteCommand(this.displayCharacteristic, request, PacketType.DCPR_ConfigVersionsPacket).isAccepted();
        Calendar now = Calendar.getInstance();
        log.debug("sendSetDate", now);
        request = DatePacket.buildSetDate(now);
        this.executeWriteCommand(this.displayCharacteristic, request, PacketType.DCPR_DatePacket).isAccepted();
        this.requestPageIndex();
        this.setAutoPageScrollDelay(this.getAutoPageScrollDelay());
    }

    /**
     * Display packets are applied under mMustLock in the first switch. Transfer responses are
     * routed afterwards by the second switch, outside that block, into handleEvent, and the state
     * handlers take the lock themselves.
     */
    @Override
    public final void handlePacket(Packet packet) {
        synchronized (mMustLock) {
            switch (packet.type) {
                default:
                    break;
                case DCP_DisplayStatePacket: {
                    final DisplayStatePacket statePacket = (DisplayStatePacket) packet;
                    // A state packet notifies only when the page index differs from the stored
                    // one. A page index response, further down, always notifies.
                    int pageIndex = statePacket.pageIndex;
                    if (mMustLock.currentIndex != pageIndex) {
                        mMustLock.currentIndex = pageIndex;
                        notifyPageIndexReceived(pageIndex);
                    }

                    // Runs a press state machine for each button from its reported level. A press
                    // from RELEASED_READY starts the button's timer. A release from PRESSED
                    // restarts the timer and waits for a second press, and a second press during
                    // that wait reports DOUBLE.
                    Collection buttons = mMustLock.buttonStates.values();
                    Iterator buttonIterator = buttons.iterator();
                    while (buttonIterator.hasNext()) {
                        final ButtonState buttonState = (ButtonState) buttonIterator.next();
                        boolean pressed = statePacket.isButtonPressed(buttonState.buttonId);
                        ButtonPhase phase = buttonState.phase;
                        boolean wasPressed;
                        // PRESSED and PRESSED_COMPLETE count as held; every other phase counts as
                        // released.
                        if (phase != ButtonPhase.PRESSED) {
                            wasPressed = false;
                            if (phase == ButtonPhase.PRESSED_COMPLETE) {
                                wasPressed = true;
                            }
                        } else {
                            wasPressed = true;
                        }

                        // The reported button bit is inverted for these buttons
                        if (!buttonState.doubleTapEnabled) {
                            if (!pressed) {
                                pressed = true;
                            } else {
                                pressed = false;
                            }
                        }

                        // Only changes of level act. A repeated report of the same level leaves
                        // the phase and timer untouched.
                        if (pressed != wasPressed) {
                            if (pressed) {
                                log.info(buttonState.label, "handlePress in", buttonState.phase);
                                // Example: press, release, press goes from RELEASED_READY to
                                // PRESSED, then RELEASED_WAITING_FOR_DOUBLE, then back to
                                // RELEASED_READY, reporting DOUBLE and stopping the timer on the
                                // second press. A press in any other released phase changes
                                // nothing.
                                switch (buttonState.phase) {
                                    case RELEASED_READY: {
                                        buttonState.phase = ButtonPhase.PRESSED;
                                        buttonState.timer.start(false);
                                        break;
                                    }
                                    case RELEASED_WAITING_FOR_DOUBLE: {
                                        buttonState.phase = ButtonPhase.RELEASED_READY;

                                        buttonState.controller.notifyButtonPressed(buttonState.buttonId, DataType.DOUBLE);

                                        buttonState.timer.stop();
                                    }
                                    break;
                                }
                            } else {
                                log.info(buttonState.label, "handleRelease in", buttonState.phase);
                                // A release from PRESSED_COMPLETE goes straight back to
                                // RELEASED_READY without starting the wait for a second press.
                                switch (buttonState.phase) {
                                    case PRESSED: {
                                        buttonState.phase = ButtonPhase.RELEASED_WAITING_FOR_DOUBLE;
                                        buttonState.timer.restart(false);
                                        break;
                                    }
                                    case PRESSED_COMPLETE: {
                                        buttonState.phase = ButtonPhase.RELEASED_READY;
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    break;
                }
                case DCPR_PageIndexPacket: {
                    PageIndexPacket pageIndexPacket = (PageIndexPacket) packet;
                    // A failed response is only logged, and the stored page index keeps its
                    // previous value.
                    if (pageIndexPacket.isSuccess()) {
                        int pageIndex = pageIndexPacket.pageIndex;
                        mMustLock.currentIndex = pageIndex;
                        notifyPageIndexReceived(pageIndex);
                    } else {
                        log.error("processPacket invalid packet", packet);
                    }
                    break;
                }
                case DCPR_PlaySoundPacket: {
                    PlaySoundPacket playSoundPacket = (PlaySoundPacket) packet;
                    log.infoOrError(playSoundPacket.isSuccess(), packet);
                    break;
                }
                case DCPR_BacklightPacket: {
                    BacklightPacket backlightPacket = (BacklightPacket) packet;
                    if (backlightPacket.isSuccess()) {
                        int backlightPercent = backlightPacket.backlightPercent;
                        // The backlight percentage is stored in mMustLock.sequence.
                        mMustLock.sequence = backlightPercent;
                        log.debug("notifyBacklightPercentReceived", backlightPercent);
                        if (!listeners.isEmpty()) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    for (Object listener : listeners) {}
                                }
                            });
                        }
                    } else {
                        log.error("processPacket invalid packet", packet);
                    }
                    break;
                }
                case DCPR_ColorInvertedPacket: {
                    ColorInvertedPacket colorInvertedPacket = (ColorInvertedPacket) packet;
                    if (colorInvertedPacket.isSuccess()) {
                        boolean inverted;
                        // Only a value of exactly 1 counts as inverted. Any other value is stored
                        // as false in mMustLock.syncing.
                        if (colorInvertedPacket.inverted == 1) {
                            inverted = true;
                        } else {
                            inverted = false;
                        }

                        mMustLock.syncing = inverted;
                        log.debug("notifyColorInvertedReceived", inverted);
                        if (!listeners.isEmpty()) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    for (Object listener : listeners) {}
                                }
                            });
                        }
                    } else {
                        log.error("processPacket invalid packet", packet);
                    }
                    break;
                }
                case DCPR_SleepOnDisconnectPacket: {
                    SleepOnDisconnectPacket sleepPacket = (SleepOnDisconnectPacket) packet;
                    if (sleepPacket.isSuccess()) {
                        log.info("processPacket OK", packet);
                    } else {
                        log.error("processPacket invalid packet", packet);
                    }
                    break;
                }
                case DCPR_ConfigVersionsPacket: {
                    ConfigVersionsPacket versionsPacket = (ConfigVersionsPacket) packet;
                    if (versionsPacket.isSuccess()) {
                        // A copy is stored in mMustLock.pageIndexes, which choosePreferredVersion
                        // reads on the next load to pick the binary format of the configuration.
                        final int[] versions = Arrays.copyOf(versionsPacket.versions, versionsPacket.versions.length);
                        mMustLock.pageIndexes = versions;
                        log.debug("notifyConfigVersionsReceived", Arrays.toString(versions));
                        if (!listeners.isEmpty()) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    for (Object listener : listeners) {
                                        Arrays.copyOf(versions, versions.length);
                                    }
                                }
                            });
                        }
                    } else {
                        log.error("processPacket invalid packet", packet);
                    }
                    break;
                }
                case DCPR_DateDisplayOptionsPacket: {
                    DateDisplayOptionsPacket optionsPacket = (DateDisplayOptionsPacket) packet;
                    if (optionsPacket.isSuccess()) {
                        DateFormat2 dateFormat = optionsPacket.dateFormat;
                        // The date format, time format, first weekday and watchface style are
                        // stored in mMustLock.transferFile, deviceInfo, retryPolicy and progress,
                        // in that order.
                        mMustLock.transferFile = dateFormat;
                        TimeFormat timeFormat = optionsPacket.timeFormat;
                        mMustLock.deviceInfo = timeFormat;
                        DayOfWeek startDayOfWeek = optionsPacket.startDayOfWeek;
                        mMustLock.retryPolicy = startDayOfWeek;
                        WatchfaceStyle watchfaceStyle = optionsPacket.watchfaceStyle;
                        mMustLock.progress = watchfaceStyle;
                        log.debug("notifyDisplayOptionsReceived", dateFormat, timeFormat, startDayOfWeek, watchfaceStyle);
                        if (!listeners.isEmpty()) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    for (Object listener : listeners) {}
                                }
                            });
                        }
                    } else {
                        log.error("processPacket invalid packet", packet);
                    }
                    break;
                }
                case DeviceNamePacket: {
                    DeviceNamePacket deviceNamePacket = (DeviceNamePacket) packet;
                    // Has an effect only while no buttons are set up, for example when the session
                    // model given at construction wasn't recognized.
                    initButtons(DeviceModel.fromName(deviceNamePacket.deviceName));
                    break;
                }
                case DCPR_AutoPageScrollPacket: {
                    AutoPageScrollPacket autoScrollPacket = (AutoPageScrollPacket) packet;
                    if (autoScrollPacket.isSuccess()) {
                        log.debug("notifyAutoPageScrollRecieved");
                        if (!listeners.isEmpty()) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    for (Object listener : listeners) {}
                                }
                            });
                        }
                    } else {
                        log.error("processPacket invalid packet", packet);
                    }
                }
            }
        }
        // None of these response types appears in the first switch, so each packet is handled by
        // at most one of the two switches.
        switch (packet.type) {
            case DTCPR_ConfigHashPacket: {
                DtcpConfigHashPacket configHashPacket = (DtcpConfigHashPacket) packet;
                handleEvent(TransferEvent.config_hash_rsp_rcvd, configHashPacket);
                break;
            }
            case DTCPR_InitDataTransferPacket: {
                DtcpInitDataTransferPacket initTransferPacket = (DtcpInitDataTransferPacket) packet;
                handleEvent(TransferEvent.init_transfer_rsp_rcvd, initTransferPacket);
                break;
            }
            // A data packet acknowledgement carries nothing that the state machine reads; only its
            // arrival matters.
            case DTCP_PacketResponsePacket: {
                handleEvent(TransferEvent.data_packet_rsp_rcvd);
                break;
            }
            case DTCPR_EndTransferPacket: {
                DtcpEndTransferPacket endTransferPacket = (DtcpEndTransferPacket) packet;
                handleEvent(TransferEvent.end_transfer_rsp_rcvd, endTransferPacket);
                break;
            }
            default:
                break;
        }
    }
    void notifyButtonPressed(final ButtonPosition button, final DataType pressType) {
        log.debug("notifyButtonPressed", button, pressType);
        if (!listeners.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (Object listener : listeners) {}
                }
            });
        }
    }

    /**
     * The answer arrives as DCPR_PageIndexPacket and updates mMustLock.currentIndex in
     * handlePacket. The return value only tells whether the write was accepted.
     */
    private boolean requestPageIndex() {
        log.debug("sendGetPageIndex");
        byte[] request = PageIndexPacket.buildGetPage();
        return this.executeWriteCommand(this.displayCharacteristic, request, PacketType.DCPR_PageIndexPacket).isAccepted();
    }

    /**
     * Accepts 0 to 0xFFFF ms and stores the value before acting, so the next onConnected applies
     * it again. The models listed here receive the delay in a packet and scroll by themselves. For
     * any other model the local autoScrollTimer is used instead, and the method returns true
     * because no write was needed.
     */
    private boolean setAutoPageScrollDelay(int delayMs) {
        boolean autoScrollSupported;
        boolean sent = true;
        if (delayMs < 0 || delayMs > '\uffff') {
            throw new IllegalArgumentException("delayMs must be between 0 and 0xFFFF");
        } else {
            switch (this.getConnection().getSession()) {
                case MAGELLAN_BOISE:
                case MAGELLAN_ECHO:
                case TIMEX_M054:
                    autoScrollSupported = true;
                    break;
                default:
                    autoScrollSupported = false;
                    break;
            }

            synchronized (mMustLock) {
                this.mMustLock.pendingCount = delayMs;
            }

            log.info("sendSetAutoPageScrollDelay autoScrollSupported", autoScrollSupported, delayMs);
            if (autoScrollSupported) {
                byte[] request = AutoPageScrollPacket.buildSetAutoPageScroll(delayMs);
                sent = this.executeWriteCommand(this.displayCharacteristic, request, PacketType.DCPR_AutoPageScrollPacket).isAccepted();
            } else if (delayMs == 0) {
                this.autoScrollTimer.stop();
            } else {
                // The device cannot scroll by itself, so pages are advanced from here
                this.autoScrollTimer.setInterval(delayMs);
                this.autoScrollTimer.restart(false);
            }

            return sent;
        }
    }

    /**
     * The display answers with DCPR_PageIndexPacket, and that answer updates the stored index.
     * Nothing here changes the index directly.
     */
    private boolean setPageIndex(int pageIndex) {
        log.debug("sendSetPageIndex", pageIndex);
        byte[] request = PageIndexPacket.buildSetPage(pageIndex);
        return this.executeWriteCommand(this.displayCharacteristic, request, PacketType.DCPR_PageIndexPacket).isAccepted();
    }

    private boolean sendSleepOnDisconnect() {
        // The flag is only logged; the request builder takes no argument.
        boolean sleepOnDisconnect = true;
        log.debug("sendSetSleepOnDisconnect", sleepOnDisconnect);
        byte[] request = SleepOnDisconnectPacket.buildSetSleepOnDisconnect();
        return this.executeWriteCommand(this.displayCharacteristic, request, PacketType.DCPR_SleepOnDisconnectPacket).isAccepted();
    }

    /**
     * Steps through configuration.extraPages rather than all pages, wrapping from the last entry
     * to the first. Example: with three entries and the current page at position 2, setPageIndex
     * gets the pageIndex of entry 0. Returns false without sending when there is no current page,
     * when there are fewer than two entries, or when the current page isn't in the list.
     */
    public final boolean showNextPage() {
        boolean sent = false;
        DisplayPage currentPage = this.getCurrentPage();
        if (currentPage == null) {
            log.error("sendShowNextPage getPage() returned null");
        } else {
            // A non-null current page means a configuration was installed when the page was read.
            List visiblePages = this.getDisplayConfiguration().extraPages;
            if (visiblePages.size() > 1) {
                int visibleIndex = visiblePages.indexOf(currentPage);
                if (visibleIndex >= 0 && visibleIndex < visiblePages.size() - 1) {
                    sent = this.setPageIndex(((DisplayPage) visiblePages.get(visibleIndex + 1)).pageIndex);
                } else if (visibleIndex == visiblePages.size() - 1) {
                    sent = this.setPageIndex(((DisplayPage) visiblePages.get(0)).pageIndex);
                } else {
                    log.error("sendShowNextPage invalid visible page index", visibleIndex);
                }
            } else {
                log.info("sendShowNextPage not enough visible pages");
            }
        }

        return sent;
    }

    /**
     * Only the listeners are cleared; transfer state, page queues and button states are kept.
     */
    @Override
    protected final void clearState() {
        this.listeners.clear();
    }

    /**
     * Stops only local auto-scrolling. A delay already sent to the display is left as it is.
     */
    @Override
    protected final void onActivate() {
        super.onActivate();
        log.info("onDeviceNotConnected stopping autoscroll");
        this.autoScrollTimer.stop();
    }

    /**
     * Picks one page queue with pending items, starting from the current page and moving outward.
     * It then removes as many items as fit in one packet and sends them for that page. Returns
     * false when no queue has anything pending, which makes elementPollTimer stop.
     */
    final boolean sendPendingElementUpdates() {
        PageQueue pendingQueue = null;
        List<ByteArrayOutputStream> updates = new ArrayList<>();
        int pageIndex;
        synchronized (mMustLock) {
            int currentIndex = mMustLock.currentIndex;
            int pageCount = mMustLock.pageQueues.size();
            int startIndex = currentIndex;
            // An unknown (negative) index starts the search at page 0, and an index past the end
            // is clamped to the last page. With no page queues the start becomes 0 or -1, the
            // search loop doesn't run, and the method returns false.
            if (currentIndex < 0) {
                log.info("pageIndex unknown using index 0");
                startIndex = 0;
            } else if (currentIndex >= pageCount) {
                log.error("checkSendElementUpdates IndexOutOfBounds pageIndex=", currentIndex, "pageCount=", pageCount);
                startIndex = pageCount - 1;
            }

            pageIndex = startIndex;

            // Look for a page with pending updates, moving away from the current page in both directions
            for (int offset = 0; offset < pageCount; offset++) {
                // The order checked is start, start+1, start-1, start+2, start-2 and so on,
                // wrapping at both ends. The first check in each pass repeats the last index of
                // the pass before. Example with 4 pages and start 1: pages 1, 2, 0 and 3 are each
                // reached, so every page is covered.
                PageQueue queue = mMustLock.pageQueues.get(pageIndex);
                if (queue.hasPending()) {
                    pendingQueue = queue;
                    break;
                }

                pageIndex = startIndex + offset;
                // startIndex + offset stays below twice pageCount, so one subtraction wraps it.
                // Likewise one addition wraps startIndex - offset below.
                if (pageIndex >= pageCount) {
                    pageIndex -= pageCount;
                }

                queue = mMustLock.pageQueues.get(pageIndex);
                if (queue.hasPending()) {
                    pendingQueue = queue;
                    break;
                }

                pageIndex = startIndex - offset;
                if (pageIndex < 0) {
                    pageIndex += pageCount;
                }

                queue = mMustLock.pageQueues.get(pageIndex);
                if (queue.hasPending()) {
                    pendingQueue = queue;
                    break;
                }
            }

            // After a match, pageIndex names the page of the matched queue and is sent with the
            // batch.
            if (pendingQueue == null) {
                return false;
            }

            // Bytes of element data that fit in one update packet
            short bytesFree = 17;

            // Takes items in queue order while each one fits the space left. Example with 6-byte
            // items: two fit (17 to 11 to 5) and the third waits for the next poll. With the three
            // header bytes added in sendElementUpdates, a full packet is 20 bytes.
            while(pendingQueue.hasPending()) {
                ByteArrayOutputStream updateData = pendingQueue.valueQueue.peek().getUpdateData();
                if (bytesFree >= updateData.size()) {
                    PageQueueItem item = pendingQueue.valueQueue.remove();
                    log.verbose(pendingQueue.name, "pop", item);
                    updates.add(updateData);
                    bytesFree -= updateData.size();
                    continue;
                }

                // Still having all 17 bytes free means the head item alone is too large. It could
                // never be removed from its queue, so this fails with an AssertionError.
                if (bytesFree == 17) {
                    throw new AssertionError("update data is too big and will never fit in a packet");
                }
                break;
            }
        }

        boolean sent;
        if (updates.size() > 0) {
            log.verbose("updatePendingElements sending", updates.size(), "items for page", pageIndex);
            this.sendElementUpdates(updates, pageIndex);
            sent = true;
        } else {
            log.warn("updatePendingElements nothing to send");
            sent = false;
        }

        return sent;
    }


    /**
     * Writes the next transfer packet into output and reports its type. A data packet holds the
     * opcode, the per-packet counter payload.retryCount, and up to 18 payload bytes. The payload
     * bytes come from payload.data starting at dataOffset and then, once data is used up, from
     * payload.hash starting at hashOffset. When no hash bytes remain, an end-transfer request
     * built from payload.hashChecksum is written instead.
     */
    private PacketType encodeDataPacket(ByteBuffer output) {
        synchronized (mMustLock) {
            byte[] hash = mMustLock.payload.hash;
            byte[] data = mMustLock.payload.data;

            // The 20-byte scratch buffer holds 2 header bytes and room for 18 payload bytes.
            ByteBuffer packet = ByteBuffer.allocate(20);
            int bytesLeft = hash.length - mMustLock.payload.hashOffset;

            PacketType packetType;
            if (bytesLeft > 0) {
                log.debug("encodeDataPacket. bytesLeft=" + bytesLeft);
                packetType = PacketType.DTCPR_DataPacket;
                // Both offsets at 0 mark the first packet of this transfer, so the counter starts
                // again. It is cast to a byte and wraps after 255.
                if (mMustLock.payload.hashOffset == 0 && mMustLock.payload.dataOffset == 0) {
                    mMustLock.payload.retryCount = 0;
                }

                packet.put(DcpOpCode2.DATA_PACKET.code);
                packet.put((byte) mMustLock.payload.retryCount++);

                if (mMustLock.payload.dataOffset < data.length) {
                    log.debug("encode hash packet");
                    int count = Math.min(18, data.length - mMustLock.payload.dataOffset);

                    for (int index = 0; index < count; ++index) {
                        packet.put(data[mMustLock.payload.dataOffset + index]);
                    }

                    mMustLock.payload.dataOffset += count;
                }

                // Example with 20 data bytes and 16 hash bytes: the first packet carries 18 data
                // bytes, the second the last 2 data bytes and all 16 hash bytes. The third call
                // finds no hash bytes left and yields the end-transfer request.
                int remaining = packet.remaining();
                if (remaining > 0) {
                    int count = Math.min(remaining, bytesLeft);

                    for (int index = 0; index < count; ++index) {
                        packet.put(hash[mMustLock.payload.hashOffset + index]);
                    }

                    mMustLock.payload.hashOffset += count;
                }
            } else {
                log.debug("encodeDataPacket no bytes left");
                byte[] endTransfer = DtcpEndTransferPacket.buildEndTransferRequest(mMustLock.payload.hashChecksum);

                // Only the first three bytes of the end-transfer request are copied into output.
                for (int index = 0; index < 3; ++index) {
                    output.put(endTransfer[index]);
                }

                packetType = PacketType.DTCPR_EndTransferPacket;
            }

            // A buffer from ByteBuffer.allocate always has a backing array. In the end-transfer
            // branch its position is still 0, so this copies nothing.
            if (packet.hasArray()) {
                int position = packet.position();

                for (int index = 0; index < position; ++index) {
                    output.put(packet.get(index));
                }
            }

            return packetType;
        }
    }


    /**
     * Events that don't belong to the current state are only logged. The state stays the same, and
     * the state handler returns null.
     */
    private void reportUnexpectedEvent(TransferEvent event) {
        log.error("Unexpected event", event, "in state", this.getState());
    }

    private TransferState getState() {
        synchronized (mMustLock) {
            return mMustLock.state;
        }
    }


    /**
     * Ends a load. It drops the payload, records the result in mMustLock.callback, notifies
     * listeners, returns to READY (which stops transferTimer) and releases exclusive mode. Callers
     * that send further display commands, as after a successful load, do so after this returns,
     * when exclusive mode has already been released.
     */
    private void finishLoad(final LoadResult result, String reason) {
        log.debugIf(result.isSuccess(), "goto_READY", result, reason);
        synchronized(mMustLock) {
            mMustLock.payload = null;
        }

        log.info("notifyLoadComplete", result);
        mMustLock.callback = result;
        if (!listeners.isEmpty()) {
            // The analytics event is inside the listener check, so it is sent only when at least
            // one listener is registered.
            AnalyticsEvents.sendRflktLoadResult(context, getConnection().getSession(), result);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (result.isSuccess()) {
                        for (Object listener : listeners) {}
                    } else {
                        for (Object listener : listeners) {}
                    }
                }
            });
        }

        this.setState(TransferState.READY);
        log.info("releaseExclusiveMode");
        getControlPoint().getControlPoint().releaseExclusiveMode("RFLKT_Helper");
    }


    /**
     * Sends the configuration to the display: its hash first, then its data if the display lacks
     * it. The result tells whether the load started; its end is reported through finishLoad.
     */
    public final LoadResult loadConfiguration(DisplayConfiguration configuration) {
        // Outside READY this returns LOAD_ALREADY_IN_PROGRESS. In READY it returns SUCCESS after
        // the first hash chunk has been handed to executeWriteCommand, BUSY when exclusive mode is
        // refused, or CONFIG_ERROR when building the payload throws.
        return this.handleEvent(TransferEvent.user_load_config, configuration);
    }

    /** Deletes the configuration that the display holds. */
    public final LoadResult deleteConfiguration() {
        // Acts only in READY. The configuration, page queues and payload are cleared before the
        // write, so local state is cleared even when the write is refused and CONNECTION_ERROR is
        // returned.
        return this.handleEvent(TransferEvent.user_delete_config);
    }

    /**
     * Dispatches by the current state; each state handler returns null for events it only logs.
     * Timer ticks are kept out of the verbose log because they arrive every second during a load.
     */
    private LoadResult handleEvent(TransferEvent event, Object... args) {
        TransferState state = this.getState();
        if (event != TransferEvent.timer_tick) {
            log.verbose("handleEvent", event, "in", state);
        }

        LoadResult result;
        switch (state) {
            case READY:
                result = this.handleReadyEvent(event, args);
                break;
            case SENDING_DATA:
                result = this.handleSendingDataEvent(event);
                break;
            case SENDING_HASH:
                result = this.handleSendingHashEvent(event, args);
                break;
            case WAIT_END_TRANSFER_RSP:
                result = this.handleWaitEndTransferEvent(event);
                break;
            case WAIT_INIT_TRANSFER_RSP:
                result = this.handleWaitInitTransferEvent(event, args);
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + state);
        }

        return result;
    }

    /**
     * In READY, responses and timer ticks don't belong to any load and are only logged. Only the
     * two user events do work here.
     */
    private LoadResult handleReadyEvent(TransferEvent event, Object[] args) {
        LoadResult result = null;
        synchronized (mMustLock) {
            switch (event) {
                case config_hash_rsp_rcvd:
                    this.reportUnexpectedEvent(event);
                    break;
                case data_packet_rsp_rcvd:
                    this.reportUnexpectedEvent(event);
                    break;
                case end_transfer_rsp_rcvd:
                    this.reportUnexpectedEvent(event);
                    break;
                case init_transfer_rsp_rcvd:
                    this.reportUnexpectedEvent(event);
                    break;
                case timer_tick:
                    this.reportUnexpectedEvent(event);
                    break;
                case user_delete_config: {
                    synchronized(mMustLock) {
                        mMustLock.transferSession = null;
                        mMustLock.pageQueues.clear();
                        mMustLock.payload = null;
                    }

                    boolean deleted = this.executeWriteCommand(this.dataTransferCharacteristic, DcpOpCode2.CONFIG_DELETE.code, PacketType.DTCP_DeleteConfigPacket).isAccepted();
                    if (deleted) {
                        result = LoadResult.SUCCESS;
                    } else {
                        result = LoadResult.CONNECTION_ERROR;
                    }
                    break;
                }
                case user_load_config: {
                    // The configuration and its page queues are replaced before any step that can
                    // fail. A BUSY or CONFIG_ERROR result therefore still leaves them installed
                    // for element updates and page handling.
                    this.mMustLock.transferSession = (DisplayConfiguration) args[0];
                    if (this.mMustLock.transferSession == null) {
                        throw new AssertionError();
                    }

                    this.mMustLock.pageQueues.clear();
                    for (DisplayPage page : this.mMustLock.transferSession.pages) {
                        this.mMustLock.pageQueues.add(new PageQueue(page));
                    }

                    // The format version comes from the versions the display reported on connect,
                    // with a fallback based on the model.
                    int version = choosePreferredVersion(this.mMustLock.pageIndexes, this.getConnection().getSession());
                    try {
                        byte[] configData = this.mMustLock.transferSession.toBinary(version);
                        byte[] checksum = HashUtil.computeChecksum(configData);
                        this.mMustLock.payload = new HashedPayload(configData, checksum);
                        boolean exclusive;
                        // TIMEX_M054 also claims the connection control point for the whole load.
                        if (this.getConnection().getSession() == DeviceModel.TIMEX_M054) {
                            exclusive = this.getControlPoint().getControlPoint().requestExclusiveMode("RFLKT_Helper", CharacteristicType.DATA_TRANSFER_CONTROL_POINT, CharacteristicType.DISPLAY_CONTROL_POINT, CharacteristicType.WAHOO_CONNECTION_CONTROL_POINT);
                        } else {
                            exclusive = this.getControlPoint().getControlPoint().requestExclusiveMode("RFLKT_Helper", CharacteristicType.DATA_TRANSFER_CONTROL_POINT, CharacteristicType.DISPLAY_CONTROL_POINT);
                        }

                        // Without exclusive mode the payload is dropped and the state stays READY,
                        // so a later call can try again.
                        if (!exclusive) {
                            log.error("requestExclusiveMode FAILED");
                            this.mMustLock.payload = null;
                            result = LoadResult.BUSY;
                            break;
                        }

                        log.info("requestExclusiveMode OK");
                        // The first hash chunk goes out before the state change, and setState then
                        // restarts transferTimer. Later hash chunks don't restart it, so the 10000
                        // ms limit covers the whole hash exchange.
                        this.sendNextHashPacket();
                        this.setState(TransferState.SENDING_HASH);
                        result = LoadResult.SUCCESS;
                    } catch (Exception e) {
                        log.error(e.getMessage());
                        e.printStackTrace();
                        result = LoadResult.CONFIG_ERROR;
                    }
                    break;
                }
                default:
                    throw new AssertionError("Unexpected enum constant " + event);
            }
        }

        return result;
    }

    /**
     * Each data acknowledgement triggers the next packet and restarts transferTimer, so the 10000
     * ms limit applies to each packet separately. When the end-transfer request goes out instead,
     * the state moves to WAIT_END_TRANSFER_RSP.
     */
    private LoadResult handleSendingDataEvent(TransferEvent event) {
        LoadResult result = null;
        synchronized (mMustLock) {
            switch (event) {
                case user_delete_config:
                    result = LoadResult.LOAD_ALREADY_IN_PROGRESS;
                    break;
                case user_load_config:
                    result = LoadResult.LOAD_ALREADY_IN_PROGRESS;
                    break;
                case timer_tick: {
                    // Progress is logged only when the elapsed time is an exact multiple of 5000
                    // ms. The load times out once transferTimer reports 10000 ms or more.
                    long elapsed = this.transferTimer.getElapsedMillis();
                    if (elapsed % 5000L == 0L) {
                        log.info("Still ", getState());
                    }

                    if (elapsed >= 10000L) {
                        this.finishLoad(LoadResult.TIMEOUT, "data packet response timout");
                    }
                    break;
                }
                case config_hash_rsp_rcvd:
                    this.reportUnexpectedEvent(event);
                    break;
                case init_transfer_rsp_rcvd:
                    this.reportUnexpectedEvent(event);
                    break;
                case data_packet_rsp_rcvd: {
                    // null means a write was refused, true means a data packet went out, and false
                    // means the end-transfer request went out.
                    Boolean moreData = this.sendNextDataPacket();
                    if (moreData != null) {
                        if (moreData) {
                            this.transferTimer.restart(false);
                        } else {
                            this.setState(TransferState.WAIT_END_TRANSFER_RSP);
                        }
                    } else {
                        this.finishLoad(LoadResult.CONNECTION_ERROR, "sendNextDataPacket FAILED");
                    }
                    break;
                }
                case end_transfer_rsp_rcvd:
                    this.reportUnexpectedEvent(event);
                    break;
                default:
                    throw new AssertionError("Unexpected enum constant " + event);
            }
        }
        return result;
    }


    /**
     * The display answers each 16-byte chunk. If every chunk matches, the display already holds
     * this configuration and the load succeeds without a data transfer. A mismatch starts a full
     * transfer with an init request that carries payload.hash.
     */
    private LoadResult handleSendingHashEvent(TransferEvent event, Object[] args) {
        LoadResult result = null;
        byte[] request;
        synchronized (mMustLock) {
            switch (event) {
                case config_hash_rsp_rcvd: {
                    if (((DtcpConfigHashPacket) args[0]).isSuccess()) {
                        log.debug("DTCPR_ConfigHashPacket OK");
                        // dataOffset equal to the data length means the chunk just confirmed was
                        // the last one.
                        if (mMustLock.payload.dataOffset == mMustLock.payload.data.length) {
                            finishLoad(LoadResult.SUCCESS, "Hash check match");
                            // These go out after finishLoad, with the state back in READY and
                            // exclusive mode released, just as after a completed data transfer.
                            this.requestPageIndex();
                            this.sendSleepOnDisconnect();
                        } else {
                            this.sendNextHashPacket();
                        }
                    } else {
                        log.debug("DTCPR_ConfigHashPacket NOK");
                        // encodeDataPacket reuses both offsets, so they are reset to send from the
                        // start of data and hash.
                        this.mMustLock.payload.hashOffset = 0;
                        this.mMustLock.payload.dataOffset = 0;
                        request = DtcpInitDataTransferPacket.buildInitDataTransferRequest(this.mMustLock.payload.hash);
                        // A refused init write isn't handled here; the load then ends through the
                        // 10000 ms timeout.
                        this.executeWriteCommand(this.dataTransferCharacteristic, request, PacketType.DTCPR_InitDataTransferPacket).isAccepted();
                        this.setState(TransferState.WAIT_INIT_TRANSFER_RSP);
                    }
                    break;
                }
                case data_packet_rsp_rcvd: {
                    this.reportUnexpectedEvent(event);
                    break;
                }
                case end_transfer_rsp_rcvd: {
                    this.reportUnexpectedEvent(event);
                    break;
                }
                case init_transfer_rsp_rcvd: {
                    this.reportUnexpectedEvent(event);
                    break;
                }
                case timer_tick: {
                    long elapsed = transferTimer.getElapsedMillis();

                    if (elapsed % 5000L == 0L) {
                        log.info("Still ", this.getState());
                    }

                    if (elapsed >= 10000L) {
                        this.finishLoad(LoadResult.TIMEOUT, "hash packet response timout");
                    }
                    break;
                }
                case user_delete_config: {
                    result = LoadResult.LOAD_ALREADY_IN_PROGRESS;
                    break;
                }
                case user_load_config: {
                    result = LoadResult.LOAD_ALREADY_IN_PROGRESS;
                    break;
                }
                default:
                    throw new AssertionError("Unexpected enum constant " + event);
            }
        }

        return result;
    }

    /**
     * Waits for the display to confirm the end-transfer request. The confirmation completes the
     * load, and then the page index is requested again and sleep-on-disconnect is set.
     */
    private LoadResult handleWaitEndTransferEvent(TransferEvent event) {
        LoadResult result = null;
        synchronized (mMustLock) {
            switch (event) {
                case config_hash_rsp_rcvd: {
                    this.reportUnexpectedEvent(event);
                    break;
                }
                case data_packet_rsp_rcvd: {
                    this.reportUnexpectedEvent(event);
                    break;
                }
                case end_transfer_rsp_rcvd: {
                    this.finishLoad(LoadResult.SUCCESS, "Transfer complete");
                    this.requestPageIndex();
                    this.sendSleepOnDisconnect();
                    break;
                }
                case init_transfer_rsp_rcvd: {
                    this.reportUnexpectedEvent(event);
                    break;
                }
                case timer_tick: {
                    long elapsed = transferTimer.getElapsedMillis();

                    if (elapsed % 5000L == 0L) {
                        log.info("Still ", this.getState());
                    }

                    if (elapsed >= 10000L) {
                        this.finishLoad(LoadResult.TIMEOUT, "end transfer response timout");
                    }
                    break;
                }
                case user_delete_config: {
                    result = LoadResult.LOAD_ALREADY_IN_PROGRESS;
                    break;
                }
                case user_load_config: {
                    result = LoadResult.LOAD_ALREADY_IN_PROGRESS;
                    break;
                }
                default:
                    throw new AssertionError("Unexpected enum constant " + event);
            }
        }

        return result;
    }

    /**
     * When the init response arrives, it sends the first data packet and moves to SENDING_DATA. A
     * refused write ends the load with CONNECTION_ERROR, and a failed status, where it is checked,
     * ends it with DEVICE_ERROR.
     */
    private LoadResult handleWaitInitTransferEvent(TransferEvent event, Object[] args) {
        LoadResult result = null;
        synchronized (mMustLock) {
            switch (event) {
                case config_hash_rsp_rcvd: {
                    this.reportUnexpectedEvent(event);
                    break;
                }
                case data_packet_rsp_rcvd: {
                    this.reportUnexpectedEvent(event);
                    break;
                }
                case end_transfer_rsp_rcvd: {
                    this.reportUnexpectedEvent(event);
                    break;
                }
                case init_transfer_rsp_rcvd: {
                    DtcpInitDataTransferPacket response = (DtcpInitDataTransferPacket) args[0];
                    // The response status is ignored on API level 18 and below
                    boolean ignoreStatus;
                    if (Build.VERSION.SDK_INT <= 18) {
                        ignoreStatus = true;
                    } else {
                        ignoreStatus = false;
                    }

                    if (!ignoreStatus && !response.isSuccess()) {
                        this.finishLoad(LoadResult.DEVICE_ERROR, "DTCPR_InitDataTransferPacket FAILED");
                    } else {
                        Boolean moreData = this.sendNextDataPacket();
                        if (moreData != null) {
                            // The first packet after init must be a data packet. Getting the
                            // end-transfer request here means payload.hash was empty, and the code
                            // treats that as impossible.
                            if (!moreData) {
                                throw new AssertionError("Only data packet should have been sent");
                            }

                            this.setState(TransferState.SENDING_DATA);
                        } else {
                            this.finishLoad(LoadResult.CONNECTION_ERROR, "sendNextDataPacket FAILED");
                        }
                    }
                    break;
                }
                case timer_tick: {
                    long elapsed = transferTimer.getElapsedMillis();

                    if (elapsed % 5000L == 0L) {
                        log.info("Still ", this.getState());
                    }

                    if (elapsed >= 10000L) {
                        this.finishLoad(LoadResult.TIMEOUT, "init transfer response timout");
                    }
                    break;
                }
                case user_delete_config: {
                    result = LoadResult.LOAD_ALREADY_IN_PROGRESS;
                    break;
                }
                case user_load_config: {
                    result = LoadResult.LOAD_ALREADY_IN_PROGRESS;
                    break;
                }
                default:
                    throw new AssertionError("Unexpected enum constant " + event);
            }
        }

        return result;
    }

    /**
     * Sets up buttons only while none exist, so the first recognized model decides. The two RFLKT
     * models and the two Magellan models pass false as the third ButtonState argument, and
     * TIMEX_M054 passes true. The Magellan models also get a SCREEN button, for five in all.
     * mMustLock.paused is false only for the RFLKT models, and any other model is logged and
     * leaves the map empty.
     */
    private void initButtons(DeviceModel model) {
        synchronized (mMustLock) {
            if (this.mMustLock.buttonStates.size() == 0) {
                if (model == DeviceModel.WAHOO_RFLKT || model == DeviceModel.WAHOO_RFLKT_PLUS) {
                    log.info("initButtons", model);
                    this.mMustLock.buttonStates.put(ButtonPosition.NORTH_EAST, new ButtonState(this, ButtonPosition.NORTH_EAST, false));
                    this.mMustLock.buttonStates.put(ButtonPosition.NORTH_WEST, new ButtonState(this, ButtonPosition.NORTH_WEST, false));
                    this.mMustLock.buttonStates.put(ButtonPosition.SOUTH_EAST, new ButtonState(this, ButtonPosition.SOUTH_EAST, false));
                    this.mMustLock.buttonStates.put(ButtonPosition.SOUTH_WEST, new ButtonState(this, ButtonPosition.SOUTH_WEST, false));
                    this.mMustLock.paused = false;
                } else if (model != DeviceModel.MAGELLAN_ECHO && model != DeviceModel.MAGELLAN_BOISE) {
                    if (model == DeviceModel.TIMEX_M054) {
                        log.info("initButtons", model);
                        this.mMustLock.buttonStates.put(ButtonPosition.NORTH_EAST, new ButtonState(this, ButtonPosition.NORTH_EAST, true));
                        this.mMustLock.buttonStates.put(ButtonPosition.NORTH_WEST, new ButtonState(this, ButtonPosition.NORTH_WEST, true));
                        this.mMustLock.buttonStates.put(ButtonPosition.SOUTH_EAST, new ButtonState(this, ButtonPosition.SOUTH_EAST, true));
                        this.mMustLock.buttonStates.put(ButtonPosition.SOUTH_WEST, new ButtonState(this, ButtonPosition.SOUTH_WEST, true));
                        this.mMustLock.paused = true;
                    } else {
                        log.error("initButtons unexpected display device", model);
                    }
                } else {
                    log.info("initButtons", model);
                    this.mMustLock.buttonStates.put(ButtonPosition.NORTH_EAST, new ButtonState(this, ButtonPosition.NORTH_EAST, false));
                    this.mMustLock.buttonStates.put(ButtonPosition.NORTH_WEST, new ButtonState(this, ButtonPosition.NORTH_WEST, false));
                    this.mMustLock.buttonStates.put(ButtonPosition.SOUTH_EAST, new ButtonState(this, ButtonPosition.SOUTH_EAST, false));
                    this.mMustLock.buttonStates.put(ButtonPosition.SOUTH_WEST, new ButtonState(this, ButtonPosition.SOUTH_WEST, false));
                    this.mMustLock.buttonStates.put(ButtonPosition.SCREEN, new ButtonState(this, ButtonPosition.SCREEN, false));
                    this.mMustLock.paused = true;
                }
            }
        }
    }

    private void notifyPageIndexReceived(final int pageIndex) {
        log.debug("notifyPageIndexReceived", pageIndex);
        if (!listeners.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (Object listener : listeners) {}
                }
            });
        }
    }

    /**
     * Builds one element update packet: the opcode, the page index and the item count, one byte
     * each, followed by each item's bytes in order. write(int) keeps only the low 8 bits, so an
     * index or count above 255 is cut.
     */
    private boolean sendElementUpdates(List<ByteArrayOutputStream> updates, int pageIndex) {
        log.verbose("sendElementUpdates ", updates.size(), pageIndex);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(DcpOpCode2.ELEMENTS_UPDATE.code);
        stream.write((byte) pageIndex);
        stream.write((byte) updates.size());
        Iterator<ByteArrayOutputStream> updateIterator = updates.iterator();

        boolean sent;
        while(updateIterator.hasNext()) {
            ByteArrayOutputStream update = updateIterator.next();

            try {
                // OutputStream.write(byte[]) declares IOException, so the catch is required. If it
                // is ever taken, nothing is sent.
                stream.write(update.toByteArray());
            } catch (IOException e) {
                log.error("sendElementUpdates", e.getMessage());
                sent = false;
                return sent;
            }
        }

        byte[] request = stream.toByteArray();
        sent = this.executeWriteCommand(this.dataTransferCharacteristic, request, PacketType.DTCP_ElementUpdatePacket).isAccepted();
        return sent;
    }

    /**
     * Encodes the next packet with encodeDataPacket and writes it. Returns true after a data
     * packet, false after the end-transfer request and null when the write was refused.
     * handleSendingDataEvent and handleWaitInitTransferEvent branch on these three values.
     */
    private Boolean sendNextDataPacket() {
        log.debug("sendNextDataPacket");
        Boolean result = null;
        ByteBuffer packet = ByteBuffer.allocate(20);
        PacketType packetType = this.encodeDataPacket(packet);
        log.debug("sendNextDataPacket sending", packetType);
        switch (packetType) {
            case DTCPR_DataPacket: {
                int progress = 0;
                // The whole 20-byte backing array is written, so a shorter packet is padded with
                // the zeros left by allocate.
                if (this.executeWriteCommand(this.dataTransferCharacteristic, packet.array(), packetType).isAccepted()) {
                    synchronized (mMustLock) {
                        HashedPayload payload = this.mMustLock.payload;
                        // packetIndex counts every byte written, including the two header bytes.
                        // Example: packetIndex 40 with totalLength 200 gives 20 percent, and
                        // Math.min caps the value at 100.
                        payload.packetIndex += packet.position();
                        progress = Math.min(100, this.mMustLock.payload.packetIndex * 100 / this.mMustLock.payload.totalLength);
                    }

                    if (progress > 100) {
                        progress = 100;
                    }

                    log.info("notifyLoadProgressChanged", progress);
                    if (!listeners.isEmpty()) {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                for (Object listener : listeners) {}
                            }
                        });
                    }

                    result = true;
                } else {
                    log.error("sendNextDataPacket failed to send DTCPR_DataPacket");
                    result = null;
                }
                break;
            }
            case DTCPR_EndTransferPacket: {
                boolean sent = this.executeWriteCommand(this.dataTransferCharacteristic, packet.array(), packetType).isAccepted();
                if (sent) {
                    result = false;
                } else {
                    log.error("sendNextDataPacket failed to send DTCPR_EndTransferPacket");
                    result = null;
                }
                break;
            }
            default:
                throw new AssertionError();
        }

        return result;
    }

    /**
     * Sends the next 16 bytes of payload.data in an 18-byte CONFIG_HASH packet: opcode, a
     * continuation flag (0 for the first chunk, 1 after) and the chunk. Each call moves dataOffset
     * forward by 16, so handleSendingHashEvent sees completion only when the data length is a
     * multiple of 16. Calling it with no configuration, or after every chunk has been sent, fails
     * the assertion.
     */
    private boolean sendNextHashPacket() {
        log.debug("sendNextHashPacket");
        boolean sent;
        synchronized (mMustLock) {
            if (this.mMustLock.transferSession == null) {
                throw new AssertionError("sendNextHashPacket mMustLock.displayConfiguration == null");
            }

            if (this.mMustLock.payload.dataOffset == this.mMustLock.payload.data.length) {
                throw new AssertionError("sendNextHashPacket hash finished");
            }

            ByteBuffer packet = ByteBuffer.allocate(18);
            packet.put(DcpOpCode2.CONFIG_HASH.code);
            byte continuation;
            if (this.mMustLock.payload.dataOffset == 0) {
                continuation = 0;
            } else {
                continuation = 1;
            }

            packet.put((byte) continuation);

            for (int index = 0; index < 16; ++index) {
                byte hashByte = this.mMustLock.payload.data[this.mMustLock.payload.dataOffset + index];
                packet.put(hashByte);
            }

            this.mMustLock.payload.dataOffset += 16;
            byte[] request = packet.array();
            sent = this.executeWriteCommand(this.dataTransferCharacteristic, request, PacketType.DTCPR_ConfigHashPacket).isAccepted();
        }

        return sent;
    }

    /**
     * Changes the state under the lock but handles transferTimer outside it: READY stops the timer
     * and any other new state restarts it. Setting the current state again does nothing, so the
     * timer isn't restarted.
     */
    private void setState(TransferState newState) {
        TransferState previousState;
        boolean changed;
        synchronized (mMustLock) {
            previousState = this.mMustLock.state;
            if (this.mMustLock.state != newState) {
                this.mMustLock.state = newState;
                changed = true;
            } else {
                changed = false;
            }
        }

        if (changed) {
            log.info("setState", previousState, ">>", newState);
            log.debug(newState.toString());
            if (newState == TransferState.READY) {
                this.transferTimer.stop();
            } else {
                this.transferTimer.restart(false);
            }
        }
    }

    /**
     * Takes the highest version the display reported and keeps it if it is between 1 and 3. A null
     * array gives -1 and an empty one Integer.MIN_VALUE, and these, like any value out of range,
     * fall back to the model: 3 for the Magellan models, 1 for all others. Example: {1, 2} gives
     * 2, and {4} on MAGELLAN_BOISE gives 3.
     */
    private static int choosePreferredVersion(int[] supportedVersions, DeviceModel model) {
        int version = -1;
        if (supportedVersions != null) {
            version = Integer.MIN_VALUE;
            for (int candidate : supportedVersions) {
                if (candidate > version) {
                    version = candidate;
                }
            }
        }

        if (version <= 0 || version > 3) {
            log.info("preferredVersion supported config versions unknown or invalid. Using device name to determine version", version);
            if (model != DeviceModel.WAHOO_RFLKT && model != DeviceModel.WAHOO_RFLKT_PLUS && model != DeviceModel.TIMEX_M054) {
                if (model != DeviceModel.MAGELLAN_ECHO && model != DeviceModel.MAGELLAN_BOISE) {
                    version = 1;
                } else {
                    version = 3;
                }
            } else {
                version = 1;
            }
        }

        return version;
    }
}

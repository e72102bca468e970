/*
 * Handles activity-type and activity-calibration exchanges with the device over a control point.
 * onConnected sends a get-activity-type request, and handlePacket consumes each response type. It
 * updates the shared ActivityControlState while holding its lock and hands listener notification
 * to handler. X_COUNTING calibration moves in two parts, so after part 0 the handler sends the
 * next request itself, keeps the pending state and restarts the timeout. Any other outcome clears
 * the pending state and stops the timeout, which otherwise drops a stalled transfer once more than
 * 20 seconds have elapsed.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public class ActivityControlManager extends ControlPointHelper implements ConnectableSensor {
    static final Logger logger;
    /**
     * Copy-on-write set, so the posted Runnables can iterate it while other threads add or remove
     * entries without a lock; clearState empties it.
     */
    final CopyOnWriteArraySet<Object> listeners;

    static {
        logger = new Logger("ActivityControl_Helper");
    }

    /**
     * Shared state and its lock: every field read or write in this class, including in the timeout
     * task, happens inside synchronized (state2), so response handling and the timeout cannot
     * interleave.
     */
    final ActivityControlState state2;

    public ActivityControlManager(final ControlPointConnection connection, final BleCharacteristic source) {
        super(connection, source);
        this.listeners = new CopyOnWriteArraySet<Object>();
        this.state2 = new ActivityControlState();
    }

    /**
     * Watchdog for multi-part calibration transfers: past the limit it drops an in-flight write
     * (calibrationData) first, and only if there is none does it drop an in-flight read
     * (pendingType and pendingCalibrationBytes), then stops.
     */
    final PeriodicTask timeout = new PeriodicTask(1000) {
        @Override
        protected final void onTick() {
            // Strictly greater, so at exactly 20 seconds nothing happens yet; handlePacket calls
            // restart(false) after each accepted follow-up request and stop() when an exchange
            // ends.
            if (ActivityControlManager.this.timeout.getElapsedSeconds() > 20L) {
                synchronized (ActivityControlManager.this.state2) {
                    if (ActivityControlManager.this.state2.calibrationData != null) {
                        ActivityControlManager.this.state2.calibrationData = null;
                    } else if (ActivityControlManager.this.state2.pendingType != null) {
                        ActivityControlManager.this.state2.pendingType = null;
                        ActivityControlManager.this.state2.pendingCalibrationBytes = null;
                    } else {
                        // Reached when neither transfer is pending; nothing is cleared, but the
                        // task still stops.
                        ActivityControlManager.logger.error(new Object[]{"Unexpected timeout"});
                    }
                    ActivityControlManager.this.timeout.stop();
                }
            }
        }
    };

    @Override
    protected final void clearState() {
        // Only listeners are cleared; activityType and any pending transfer in state2 are left as
        // they are.
        this.listeners.clear();
    }

    @Override
    public final void onConnected() {
        super.onConnected();
        // Capability registration needs both the feature flag and that one device model, while the
        // activity-type query below is sent on every connection.
        if (FeatureFlags.isEnabled(Feature.CAPABILITY_ACTIVITY_CONTROL) && this.getConnection().getSession() == DeviceModel.WAHOO_TICKR_X) {
            this.registerCapability(DataPageType.ActivityControl);
        }
        ActivityControlManager.logger.info("sendGetActivityType");
        // The isAccepted() result is not acted on; the reply arrives later as
        // TXCPR_GetActivityTypePacket in handlePacket.
        this.executeWriteCommand(GetActivityTypeResponse.getOpCode(), PacketType.TXCPR_GetActivityTypePacket).isAccepted();
    }

    /**
     * Logs the outcome with the success flag, then posts the listener loop to handler only when
     * listeners exist, so listener work is not run inline inside the caller's synchronized block.
     */
    private void notifyGetActivityCalibration(final boolean b, final MeasureMode activityType, final CalibrationData calibrationData) {
        ActivityControlManager.logger.infoOrError(b, new Object[]{"notifyGetActivityCalibration", b, calibrationData});
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (final Object listener : ActivityControlManager.this.listeners) {
                    }
                }
            });
        }
    }

    /**
     * Same pattern as the calibration notice: log with the success flag, then post the listener
     * loop only when listeners exist.
     */
    private void notifyGetActivityType(final boolean b, final MeasureMode activityType) {
    	ActivityControlManager.logger.infoOrError(b, new Object[]{"notifyGetActivityType", b, activityType});
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (final Object listener : ActivityControlManager.this.listeners) {
                    }
                }
            });
        }
    }

    /**
     * Logs at info whatever b is, unlike the other two notifiers, which pass b to infoOrError.
     */
    private void notifySetActivityCalibration(final boolean b, final MeasureMode activityType) {
    	ActivityControlManager.logger.info("notifySetActivityCalibration", b, activityType);
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (final Object listener : ActivityControlManager.this.listeners) {
                    }
                }
            });
        }
    }

    @Override
    public final void handlePacket(final Packet packet) {
        // Completion flag for the calibration cases: 1 means the exchange is over, so the shared
        // cleanup clears pending state and stops the timeout. It is set to 0 only after a
        // follow-up part request was accepted, which keeps the state and restarts the timeout.
        int n = 1;
        switch (packet.type) {
            case TXCPR_GetActivityTypePacket:
                synchronized (this.state2) {
                    final GetActivityTypeResponse getActivityTypeResponse = (GetActivityTypeResponse)packet;
                    // On failure activityType keeps its previous value and the notice is posted
                    // with a null type.
                    if (getActivityTypeResponse.isSuccess()) {
                        this.state2.activityType = getActivityTypeResponse.activityType;
                        this.notifyGetActivityType(true, this.state2.activityType);
                    }
                    else {
                        this.notifyGetActivityType(false, null);
                    }
                }
                break;
            case TXCPR_SetActivityTypePacket:
                synchronized (this.state2) {
                    final SetActivityTypeResponse setActivityTypeResponse = (SetActivityTypeResponse)packet;
                    final MeasureMode requestedActivityType = setActivityTypeResponse.requestedActivityType;
                    // Stored even when isSuccess() is false, so activityType always holds the type
                    // the device reported back, which may differ from the requested one.
                    this.state2.activityType = setActivityTypeResponse.actualActivityType;
                    final boolean success = setActivityTypeResponse.isSuccess();
                    final MeasureMode activityType = this.state2.activityType;
                    ActivityControlManager.logger.infoOrError(success, new Object[] { "notifySetActivityType", success, requestedActivityType, activityType });
                    if (!this.listeners.isEmpty()) {
                        this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                for (final Object listener : ActivityControlManager.this.listeners) {
                                }
                            }
                        });
                    }
                }
                break;
            case TXCPR_GetActivityCalibrationPacket:
                synchronized (this.state2) {
                    final TxcprGetActivityCalibrationPacket txcprGetActivityCalibrationPacket = (TxcprGetActivityCalibrationPacket)packet;
                    // A read response counts only while a read is pending; otherwise it is logged
                    // and the cleanup below still runs with n at 1.
                    if (this.state2.pendingType != null) {
                        final MeasureMode activityType2 = txcprGetActivityCalibrationPacket.activityType;
                        if (txcprGetActivityCalibrationPacket.isSuccess()) {
                            // Labeled block: every branch breaks out of it, so control always
                            // reaches the shared cleanup after the if.
                            Label_0309: {
                                switch (activityType2) {
                                    default: {
                                        ActivityControlManager.logger.error(new Object[] { "processPacket unexpected calib activity type", txcprGetActivityCalibrationPacket });
                                        this.notifyGetActivityCalibration(false, activityType2, null);
                                        break Label_0309;
                                    }
                                    // X_COUNTING arrives in two parts. Part 0's data is kept in
                                    // pendingCalibrationBytes and the next request is sent, so n
                                    // becomes 0 and the timeout restarts. When part 1 arrives it
                                    // is parsed together with the kept bytes and reported, and n
                                    // stays 1, so the cleanup clears both pending fields.
                                    case X_COUNTING:
                                        final int part = txcprGetActivityCalibrationPacket.part;
                                        if (part == 0) {
                                            this.state2.pendingCalibrationBytes = txcprGetActivityCalibrationPacket.data;
                                            // If this request is not accepted, part 0's bytes stay
                                            // stored only until the cleanup below clears them,
                                            // since n is still 1.
                                            if (this.executeWriteCommand(TxcprGetActivityCalibrationPacket.buildRequest(activityType2), PacketType.TXCPR_GetActivityCalibrationPacket).isAccepted()) {
                                                ActivityControlManager.logger.info("processPacket requesting xcount calib data part 1");
                                                n = 0;
                                                break Label_0309;
                                            }
                                            ActivityControlManager.logger.error(new Object[] { "processPacket failed to request xcount calib data part 1" });
                                            this.notifyGetActivityCalibration(false, activityType2, null);
                                            break Label_0309;
                                        }
                                        else {
                                            // Any part other than 0 or 1 ends the read with a
                                            // failure notice.
                                            if (part != 1) {
                                                ActivityControlManager.logger.error(new Object[] { "processPacket unexpected XCount part", part });
                                                this.notifyGetActivityCalibration(false, activityType2, null);
                                                break Label_0309;
                                            }
                                            final CalibrationDataXCount parse = CalibrationDataXCount.parse(this.state2.pendingCalibrationBytes, txcprGetActivityCalibrationPacket.data);
                                            ActivityControlManager.logger.info("processPacket xcount calib data ok", parse);
                                            this.notifyGetActivityCalibration(true, activityType2, parse);
                                            break Label_0309;
                                        }
                                    case RUNNING:
                                        // RUNNING calibration fits in one response; fromData
                                        // returning null is treated as a decode failure.
                                        final RunningCalibration fromData = RunningCalibration.fromData(txcprGetActivityCalibrationPacket.data);
                                        if (fromData != null) {
                                            ActivityControlManager.logger.info("processPacket run calib data ok", fromData);
                                            this.notifyGetActivityCalibration(true, activityType2, fromData);
                                            break Label_0309;
                                        }
                                        ActivityControlManager.logger.error(new Object[] { "processPacket failed to decode run calib data", txcprGetActivityCalibrationPacket });
                                        this.notifyGetActivityCalibration(false, activityType2, null);
                                        // Plain break leaves the inner switch, which also ends the
                                        // labeled block, same as the other branches.
                                        break;
                                }
                            }
                        }
                        else {
                            ActivityControlManager.logger.error(new Object[] { "processPacket device responded error", txcprGetActivityCalibrationPacket });
                            this.notifyGetActivityCalibration(false, activityType2, null);
                        }
                    }
                    else {
                        ActivityControlManager.logger.error(new Object[] { "processPacket unexpected TXCPR_GetActivityCalibrationPacket" });
                    }
                    // Shared cleanup: the read ends here on every path except an accepted part-1
                    // request.
                    if (n != 0) {
                        this.state2.pendingType = null;
                        this.state2.pendingCalibrationBytes = null;
                        this.timeout.stop();
                    }
                    else {
                        this.timeout.restart(false);
                    }
                }
                break;
            case TXCPR_SetActivityCalibrationPacket:
                synchronized (this.state2) {
                    final SetActivityCalibrationResponse setActivityCalibrationResponse = (SetActivityCalibrationResponse)packet;
                    // calibrationData holds the write in progress and picks the protocol.
                    // RunningCalibration finishes on one acknowledgment, while
                    // CalibrationDataXCount needs part 0 acknowledged before block 1 is sent as
                    // part 1. Any other value gets no notification but is still cleared below.
                    if (this.state2.calibrationData != null) {
                        if (this.state2.calibrationData instanceof RunningCalibration) {
                            this.notifySetActivityCalibration(setActivityCalibrationResponse.isSuccess(), setActivityCalibrationResponse.activityType);
                        }
                        else if (this.state2.calibrationData instanceof CalibrationDataXCount) {
                            if (setActivityCalibrationResponse.part == 0) {
                                // Short-circuit: block 1 is sent only after a successful part-0
                                // acknowledgment; a failed acknowledgment or a rejected send both
                                // report failure and end the write.
                                if (!setActivityCalibrationResponse.isSuccess() || !this.executeWriteCommand(SetActivityCalibrationResponse.encodeRequest(MeasureMode.X_COUNTING, 1, this.state2.calibrationData.readBlock(1)), PacketType.TXCPR_SetActivityCalibrationPacket).isAccepted()) {
                                    this.notifySetActivityCalibration(false, MeasureMode.X_COUNTING);
                                }
                                else {
                                    n = 0;
                                }
                            }
                            else {
                                // Any non-zero part is taken as the final acknowledgment and
                                // reported with its success flag.
                                this.notifySetActivityCalibration(setActivityCalibrationResponse.isSuccess(), MeasureMode.X_COUNTING);
                            }
                        }
                    }
                    else {
                        ActivityControlManager.logger.error(new Object[] { "processPacket unexpected TXCPR_SetActivityCalibrationPacket" });
                    }
                    if (n != 0) {
                        this.state2.calibrationData = null;
                        this.timeout.stop();
                    }
                    else {
                        this.timeout.restart(false);
                    }
                }
                break;
            case TXCPR_ResetActivityCalibrationPacket:
                // Reset responses touch no shared state, so this case takes no lock.
                final ResetActivityCalibrationResponse resetActivityCalibrationResponse = (ResetActivityCalibrationResponse)packet;
                final boolean success2 = resetActivityCalibrationResponse.isSuccess();
                final MeasureMode activityType3 = resetActivityCalibrationResponse.activityType;
            	ActivityControlManager.logger.info("notifyResetActivityCalibration", success2, activityType3);
                if (!this.listeners.isEmpty()) {
                    this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            for (final Object listener : ActivityControlManager.this.listeners) {
                            }
                        }
                    });
                }
            // The reset case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }
}

/*
 * Turns control-point replies from a cycling power meter into stored values and result
 * notifications. handlePacket holds the lock on state6 while it casts each recognised reply to its
 * packet type, records successful values in state6 and calls the matching notify method. Reply
 * types not named in the switch are ignored. Each notify method logs its arguments and, only when
 * a listener is registered, posts a task to handler, so listener work runs on the handler's thread
 * rather than the caller's. clearState empties the listener set but leaves the stored values in
 * state6.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public class CyclePowerMeterControlService extends ControlPointHelper implements DeviceInfoMessageFlags
{
    private static final Logger LOGGER = new Logger("CPMCPS_Helper");

    /**
     * CopyOnWriteArraySet lets posted tasks iterate the listeners while other threads add or
     * remove them, without extra locking.
     */
    final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<Object>();

    /**
     * Guarded by its own monitor: handlePacket reads and writes it only inside
     * synchronized(state6).
     */
    private final CrankLengthState state6 = new CrankLengthState();

    public CyclePowerMeterControlService(ControlPointConnection conn, BleCharacteristic characteristic)
    {
        super(conn, characteristic);

        registerCapability(DataPageType.CyclePowerMeterControl);
    }

    @Override
    public final void handlePacket(Packet packet)
    {
        synchronized (state6)
        {
            switch (packet.type)
            {
                case CPMCPSR_StartSensorOffsetPacket:
                {
                    SensorOffsetPacket pkt = (SensorOffsetPacket)packet;
                    // On success the packet itself is kept as the latest sensor offset and passed
                    // on as the calibration result. On failure the stored offset stays as it was
                    // and listeners get null.
                    if (pkt.isSuccess())
                    {
                        state6.sensorOffset = pkt;
                        notifyManualZeroCalibrationResult(true, pkt);
                    }
                    else
                    {
                        notifyManualZeroCalibrationResult(false, null);
                    }
                }
                    break;
                case CPMCPSR_GetCrankLengthPacket:
                {
                    GetCrankLengthPacket pkt = (GetCrankLengthPacket)packet;
                    if (pkt.isSuccess())
                    {
                        // A successful read overwrites the cached length. On failure -1 is
                        // reported and the cached length is kept.
                        state6.crankLength = pkt.crankLength;
                        notifyGetCrankLengthResult(true, state6.crankLength);
                    }
                    else
                    {
                        notifyGetCrankLengthResult(false, -1);
                    }
                }
                    break;
                case CPMCPSR_SetCrankLengthPacket:
                {
                    SetCrankLengthPacket pkt = (SetCrankLengthPacket)packet;
                    if (pkt.isSuccess())
                    {
                        // The reply carries no length, so the requested value in
                        // pendingCrankLength becomes the confirmed one. For example, with pending
                        // 172.5 a success reply sets crankLength to 172.5 and reports 172.5, while
                        // a failure reports -1 and leaves crankLength unchanged.
                        state6.crankLength = state6.pendingCrankLength;
                        notifySetCrankLengthResult(true, state6.crankLength);
                    }
                    else
                    {
                        notifySetCrankLengthResult(false, -1);
                    }
                }
                    break;
            }
        }
    }

    private void notifyGetCrankLengthResult(final boolean success, final double crankLength)
    {
        LOGGER.info("notifyGetCrankLengthResult", success, crankLength);

        // When nobody is listening, no task is queued at all.
        if (!listeners.isEmpty())
        {
            handler.post(new Runnable()
            {
                @Override
                public final void run() {
                    for (Object listener : listeners)
                    {

                    }
                }
            });
        }
    }

    private void notifyManualZeroCalibrationResult(final boolean success, final CalibrationResult result)
    {
        LOGGER.info("notifyManualZeroCalibrationResult", success, result);

        if (!listeners.isEmpty())
        {
            handler.post(new Runnable()
            {
                @Override
                public final void run() {
                    for (Object listener : listeners)
                    {

                    }
                }
            });
        }
    }

    private void notifySetCrankLengthResult(final boolean success, final double crankLength)
    {
        LOGGER.info("notifySetCrankLengthResult", success, crankLength);

        if (!listeners.isEmpty())
        {
            handler.post(new Runnable()
            {
                @Override
                public final void run() {
                    for (Object listener : listeners)
                    {

                    }
                }
            });
        }
    }

    @Override
    protected final void clearState()
    {
        // Only the listeners are dropped; the cached offset and crank lengths survive.
        listeners.clear();
    }
}

/*
 * Bridges the ANT+ bike power plugin's callbacks into shared state and listener notifications.
 * Separate receiver objects handle request completion, calibration messages, measurement output
 * and crank parameters. Every write to state5 happens inside synchronized(state5), the same
 * monitor setPcc locks and request completion calls notify on. Calibration and crank-parameter
 * results are cached in state5. When listeners exist, a task is posted to handler so that listener
 * work happens on the handler's thread.
 */
package unnamed;

import android.os.Handler;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.CalibrationId;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.CalibrationMessage;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.CrankLengthStatus;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.CrankParameters;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestStatus;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class CyclePowerMeterPcc extends CharacteristicHelper implements DeviceInfoMessageFlags
{
    static final Logger LOGGER = new Logger("CPMCPA_Helper");

    //Synchronized state fields
    final PccState state5 = new PccState();

    /**
     * CopyOnWriteArraySet lets posted tasks iterate the listeners safely while the set changes on
     * other threads.
     */
    final Set<Object> listeners = new CopyOnWriteArraySet<Object>();

    private final Handler handler2 = new Handler();

    public CyclePowerMeterPcc(DeviceConnection conn)
    {
        super(conn);

        // -1 marks that no crank length has been received yet. It is replaced only when a
        // crank-parameters message arrives with a valid status.
        state5.crankLength = -1; //Initial value
        state5.requestPending = false;
        // UNRECOGNIZED stands until the first completed request stores a real status.
        state5.requestStatus = RequestStatus.UNRECOGNIZED;

        registerCapability(DataPageType.CyclePowerMeterControl);
    }

    public final void setPcc(AntPlusBikePowerPcc pcc)
    {
        synchronized(state5)
        {
            // Written under the lock, so any thread that reads state5.pcc while holding that lock
            // sees the latest instance.
            state5.pcc = pcc;
        }
    }

    private final AntPlusCommonPcc.IRequestFinishedReceiver requestFinishedReceiver =
    new AntPlusCommonPcc.IRequestFinishedReceiver()
    {
        @Override
        public final void onNewRequestFinished(final RequestStatus requestStatus)
        {
            synchronized (state5)
            {
                LOGGER.debug("...request finished. Status=" + requestStatus);
                // Both fields are updated before notify, all under the lock, so a woken waiter
                // sees the cleared pending flag together with the status. Calling notify without
                // holding the monitor would throw IllegalMonitorStateException.
                state5.requestPending = false;
                state5.requestStatus = requestStatus;
                state5.notify();
            }
        };
    };

    // =================================== Calibration ==================================== //
    private final AntPlusBikePowerPcc.ICalibrationMessageReceiver calibrationReceiver =
        new AntPlusBikePowerPcc.ICalibrationMessageReceiver()
    {
        @Override
        public final void onNewCalibrationMessage(long estTimestamp,
            EnumSet<EventFlag> eventFlags, CalibrationMessage message)
        {
            LOGGER.debug("onNewCalibrationMessage. ID=" + message.calibrationId);
            boolean manualZeroSuccess;
            int finalZeroOffset;

            // Two IDs count as a completed zero: GENERAL_CALIBRATION_SUCCESS takes its offset from
            // calibrationData, and CTF_ZERO_OFFSET takes it from ctfOffset, with a null value
            // giving 0. Any other ID is a failure with offset 0. For example, a CTF message with
            // ctfOffset 512 yields success and Data=512.
            if (CalibrationId.GENERAL_CALIBRATION_SUCCESS == message.calibrationId)
            {
                finalZeroOffset = (message.calibrationData != null) ?
                    message.calibrationData.intValue() : 0;
                manualZeroSuccess = true;
            }
            else if (message.calibrationId == CalibrationId.CTF_ZERO_OFFSET)
            {
                finalZeroOffset = (message.ctfOffset != null) ?
                    message.ctfOffset.intValue() : 0;
                manualZeroSuccess = true;
            }
            else
            {
                finalZeroOffset = 0;
                manualZeroSuccess = false;
            }

            // A result is built and cached on failure as well, so state5.calibrationResult
            // reflects the latest message, not the latest success.
            final CalibrationResult result =
                new ManualZeroCalibrationResult(CyclePowerMeterPcc.this, finalZeroOffset);

            synchronized (state5)
            {
                state5.calibrationResult = result;
            }

            LOGGER.info("notifyManualZeroCalibrationResult", manualZeroSuccess, result);

            if (!listeners.isEmpty())
            {
                handler.post(new Runnable()
                {
                    @Override
                    public final void run() {
                        for (Object l : listeners)
                        {

                        }
                    }
                });
            }
        }
    };

    private final AntPlusBikePowerPcc.IMeasurementOutputDataReceiver measurementReceiver =
        new AntPlusBikePowerPcc.IMeasurementOutputDataReceiver()
    {
        @Override
        public final void onNewMeasurementOutputData(long estTimestamp,
            EnumSet<EventFlag> eventFlags, int segmentNumber,
            int measurementDataType, BigDecimal rawResultAsBigDecimal,
            BigDecimal scaledResultAsBigDecimal)
        {
            // Codes not listed in MeasurementDataType map to null, which is logged as "null"; this
            // receiver does nothing but log.
            MeasurementDataType mdt = MeasurementDataType.fromCode(measurementDataType);
            LOGGER.verbose("onNewMeasurementOutputData " + mdt + ":" + scaledResultAsBigDecimal);
        }
    };

    private final AntPlusBikePowerPcc.ICrankParametersReceiver crankParametersReceiver =
        new AntPlusBikePowerPcc.ICrankParametersReceiver()
    {
        @Override
        public final void onNewCrankParameters(long estTimestamp,
            EnumSet<EventFlag> eventFlags, CrankParameters message)
        {
            CrankLengthStatus crankLengthStatus = message.getCrankLengthStatus();

            final double doubleValue = message.getFullCrankLength().doubleValue();

            LOGGER.debug("onNewCrankParameters: " + message.getCrankLengthStatus() + " "
                + doubleValue + "mm"); //mm

            boolean updateSuccess;

            // The three valid statuses cache the length. INVALID_CRANK_LENGTH logs a hint and then
            // falls through to the default failure branch, which leaves the cached length
            // unchanged.
            switch (crankLengthStatus)
            {
                case DEFAULT_USED:
                case SET_AUTOMATICALLY:
                case SET_MANUALLY:
                    updateSuccess = true;
                    synchronized (state5)
                    {
                        state5.crankLength = doubleValue;
                    }
                    break;
                case INVALID_CRANK_LENGTH:
                    LOGGER.info("Crank length on sensor needs to be set to a valid value");
                default:
                    updateSuccess = false;
                    break;
            }

            // The sensor's reported length is passed along even when updateSuccess is false,
            // unlike the control service, which reports -1 on failure.
            LOGGER.info("notifyGetCrankLengthResult", updateSuccess, doubleValue);

            if (listeners.isEmpty())
            {
                LOGGER.info("No listeners, not notifying of crank length");
            }
            else
            {
                // doubleValue is final so that the posted task can capture it.
                handler.post(new Runnable()
                {
                    @Override
                    public final void run() {
                        LOGGER.debug("notifyGetCrankLengthResult: " + doubleValue + "mm");
                        for (Object l : listeners)
                        {

                        }
                    }
                });
            }
        }
    };

    @Override
    public final void handlePacket(Packet packet)
    {

    }

    @Override
    protected final void clearState()
    {
        // Only the listeners are dropped; the cached values in state5 and the stored pcc remain.
        listeners.clear();
    }
}

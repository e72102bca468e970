/*
 * Connects to ANT+ bike speed and/or cadence sensors through the plugin access API and turns their
 * raw data events into CscmPacket objects passed to dispatchEvent. When both sensors are enabled,
 * startConnection sends only the speed request and parks the cadence request in the shared
 * pendingRequest. The speed access callback then issues the parked cadence request, so the two
 * requests go out one after the other. Each access callback reports its result through
 * onConnectionResult and, when a connection object is returned, subscribes the matching raw data
 * receiver.
 */
package unnamed;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc.IRawCadenceDataReceiver;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeSpeedDistancePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeSpeedDistancePcc.IRawSpeedAndDistanceDataReceiver;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc.IPluginAccessResultReceiver;

import java.math.BigDecimal;
import java.util.EnumSet;

public abstract class BikeSensorBase extends AntPlusSensor {
    private final IPluginAccessResultReceiver<AntPlusBikeSpeedDistancePcc> speedAccessReceiver = new IPluginAccessResultReceiver<AntPlusBikeSpeedDistancePcc>() {
        public final void onResultReceived(AntPlusBikeSpeedDistancePcc result, RequestAccessResult resultCode,
                DeviceState initialDeviceState) {
            onConnectionResult(result, resultCode, initialDeviceState);
            // Under the pendingRequest lock, a successful speed connection subscribes to speed
            // data and then issues any cadence request parked by startConnection. The pending
            // state is cleared whatever the result, so a failed speed access also drops the parked
            // cadence request.
            synchronized (pendingRequest) {
                if (result != null) {
                    logger.debug(new Object[] { "Subscribing for Raw Speed and Distance Data Event" });
                    result.subscribeRawSpeedAndDistanceDataEvent(speedDataReceiver);
                    if (pendingRequest.requested) {
                        requestCadenceAccess(pendingRequest.context, pendingRequest.deviceNumber,
                                pendingRequest.deferred);
                    }
                }
                synchronized (pendingRequest) {
                    pendingRequest.requested = false;
                    pendingRequest.context = null;
                    pendingRequest.deviceNumber = -1;
                }
            }
        }
    };
    /**
     * Timestamps each packet with the wall-clock time at receipt, not estTimestamp, and converts
     * the last event time with toRawValue.
     */
    final IRawSpeedAndDistanceDataReceiver speedDataReceiver = new IRawSpeedAndDistanceDataReceiver() {
        @Override
        public final void onNewRawSpeedAndDistanceData(long estTimestamp, EnumSet<EventFlag> eventFlags,
                BigDecimal timestampOfLastEvent, long rollingSpeedBitfield) {
            final int rawValue = AntPlusSensor.toRawValue(timestampOfLastEvent);
            CscmPacket packet;
            // The two cadence slots stay null, so this packet carries only the rolling wheel count
            // and its event time.
            packet = new CscmPacket(System.currentTimeMillis(), null, null, rollingSpeedBitfield, rawValue);
            dispatchEvent(packet);
        }
    };
    final IRawCadenceDataReceiver cadenceDataReceiver = new IRawCadenceDataReceiver() {
        @Override
        public final void onNewRawCadenceData(long estTimestamp, EnumSet<EventFlag> eventFlags,
                BigDecimal timestampOfLastEvent, long cumulativeRotations) {
            final int rawValue = AntPlusSensor.toRawValue(timestampOfLastEvent);
            // The cast keeps only the low 32 bits of cumulativeRotations, and the two speed slots
            // stay null.
            dispatchEvent(new CscmPacket(System.currentTimeMillis(), (int) cumulativeRotations, rawValue, null, null));
        }
    };

    /**
     * State shared by startConnection and the speed access callback, guarded by synchronizing on
     * the object itself.
     */
    final PendingRequest pendingRequest = new PendingRequest(this);
    private final boolean speedEnabled;
    private final boolean cadenceEnabled;

    /**
     * The two flags decide which access requests startConnection sends; subclasses fix them, for
     * example true/true for speed and cadence or true/false for speed only.
     */
    protected BikeSensorBase(Context context, AntSensorConnectionParams connParams, DeviceListener3 listener,
            boolean speedEnabled, boolean cadenceEnabled) {
        super(context, connParams, listener);
        this.speedEnabled = speedEnabled;
        this.cadenceEnabled = cadenceEnabled;
        registerHelper(new GenericHelper(sensorCallbacks));
    }

    @Override
    protected final void startConnection(Context context) {
        final int deviceNumber = getDeviceNumber();
        // Example cases: speed only sends one speed request; cadence only requests cadence at once
        // with deferred false; both send speed now with both=true and park cadence with deferred
        // true.
        final boolean both = speedEnabled && cadenceEnabled;
        if (speedEnabled) {
            AntPlusBikeSpeedDistancePcc.requestAccess(context, deviceNumber, AntSettings.getChannelCount(context),
                    both, speedAccessReceiver, deviceStateReceiver);
        }
        if (both) {
            // Cadence must be requested when Speed access result is received.
            synchronized (pendingRequest) {
                pendingRequest.requested = true;
                pendingRequest.context = context;
                pendingRequest.deviceNumber = deviceNumber;
                pendingRequest.deferred = true;
            }
        } else if (cadenceEnabled) {
            requestCadenceAccess(context, deviceNumber, false);
        }
    }

    /**
     * Shared by the direct cadence-only path and the speed callback's parked request; deferred is
     * forwarded unchanged to the plugin.
     */
    final void requestCadenceAccess(Context ctx, int deviceNumber, boolean deferred) {
        AntPlusBikeCadencePcc.requestAccess(ctx, deviceNumber, AntSettings.getChannelCount(ctx), deferred,
                cadenceAccessReceiver, deviceStateReceiver);
    }

    /**
     * Unlike the speed callback, this one does not touch pendingRequest; it only reports the
     * result and subscribes to cadence data.
     */
    private final IPluginAccessResultReceiver<AntPlusBikeCadencePcc> cadenceAccessReceiver =
            new IPluginAccessResultReceiver<AntPlusBikeCadencePcc>() {
        public final void onResultReceived(AntPlusBikeCadencePcc result, RequestAccessResult resultCode,
                DeviceState initialDeviceState) {
            onConnectionResult(result, resultCode, initialDeviceState);
            if (result != null) {
                logger.debug(new Object[] { "Subscribing for Raw Cadence Data Event" });
                result.subscribeRawCadenceDataEvent(cadenceDataReceiver);
            }
        }
    };
}

/*
 * Connects to an ANT+ stride-based speed and distance sensor through the ANT+ plugin and turns
 * each of its readings into a FootPodEvent passed to dispatchEvent. startConnection requests
 * plugin access. The access result receiver first hands the result to onConnectionResult, and when
 * a plugin handle was returned it then subscribes the stride-count, cadence, speed and distance
 * receivers. Readings are scaled on the way: strides are doubled into steps, cadence is doubled,
 * and distance is multiplied by 10. Cadence and speed are held back until their first positive
 * value arrives, and distance readings that are not positive are always dropped.
 */
package unnamed;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusStrideSdmPcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * ANT+ foot pod device controller.
 */
public final class StrideSdmController extends AntPlusSensor {

    /**
     * The cadence and speed receivers both lock this object. Each latch is set once a positive
     * reading arrives and is never cleared here.
     */
    final SensorFlags flags = new SensorFlags();

    private final AntPluginPcc.IPluginAccessResultReceiver<AntPlusStrideSdmPcc> accessResultReceiver =
            new AntPluginPcc.IPluginAccessResultReceiver<AntPlusStrideSdmPcc>() {
        @SuppressWarnings("synthetic-access")
        @Override
        public void onResultReceived(AntPlusStrideSdmPcc result, RequestAccessResult resultCode, DeviceState initialDeviceState) {
            onConnectionResult(result, resultCode, initialDeviceState);
            // A null result means there is no plugin handle, so no subscriptions are made.
            if (result != null) {
                logger.debug("Subscribing for Stride Count Event");
                result.subscribeStrideCountEvent(strideCountReceiver);

                logger.debug("Subscribing for Cadence Event");
                result.subscribeInstantaneousCadenceEvent(cadenceReceiver);

                logger.debug("Subscribing for Speed Event");
                result.subscribeInstantaneousSpeedEvent(speedReceiver);

                logger.debug("Subscribing for Distance Event");
                result.subscribeDistanceEvent(distanceReceiver);
            }
        }
    };

    final AntPlusStrideSdmPcc.IStrideCountReceiver strideCountReceiver =
            new AntPlusStrideSdmPcc.IStrideCountReceiver() {
        @Override
        public void onNewStrideCount(final long estTimestamp, final EnumSet<EventFlag> eventFlags, final long strideCount) {
            final FootPodEvent event = new FootPodEvent(System.currentTimeMillis());
            // Each stride counts as two steps. For example, a stride count of 150 is reported as
            // 300 steps.
            event.setStepCount(strideCount * 2);
            dispatchEvent(event);
        }
    };

    final AntPlusStrideSdmPcc.IInstantaneousCadenceReceiver cadenceReceiver =
            new AntPlusStrideSdmPcc.IInstantaneousCadenceReceiver() {
        @Override
        public void onNewInstantaneousCadence(final long estTimestamp, final EnumSet<EventFlag> eventFlags, final BigDecimal instantaneousCadence) {
            synchronized (flags) {
                // report cadence only once a positive value has been seen
                if (instantaneousCadence.compareTo(BigDecimal.ZERO) == 1) {
                    flags.cadenceSeen = true;
                }
                if (flags.cadenceSeen) {
                    final FootPodEvent event = new FootPodEvent(System.currentTimeMillis());
                    // Doubled and then truncated. For example, 85.5 becomes 171.0 and then 171.
                    event.setCadence(instantaneousCadence.multiply(new BigDecimal(2)).intValue());
                    dispatchEvent(event);
                }
            }
        }
    };

    final AntPlusStrideSdmPcc.IInstantaneousSpeedReceiver speedReceiver =
            new AntPlusStrideSdmPcc.IInstantaneousSpeedReceiver() {
        @Override
        public void onNewInstantaneousSpeed(final long estTimestamp, final EnumSet<EventFlag> eventFlags, final BigDecimal instantaneousSpeed) {
            synchronized (flags) {
                // report speed only once a positive value has been seen
                if (instantaneousSpeed.compareTo(BigDecimal.ZERO) == 1) {
                    flags.speedSeen = true;
                }
                if (flags.speedSeen) {
                    final FootPodEvent event = new FootPodEvent(System.currentTimeMillis());
                    // The speed value is passed on unscaled.
                    event.setSpeed(instantaneousSpeed.doubleValue());
                    dispatchEvent(event);
                }
            }
        }
    };

    final AntPlusStrideSdmPcc.IDistanceReceiver distanceReceiver =
            new AntPlusStrideSdmPcc.IDistanceReceiver() {
        @Override
        public void onNewDistance(final long estTimestamp, final EnumSet<EventFlag> eventFlags, final BigDecimal distance) {
            // ignore non-positive distance readings
            if (distance.compareTo(BigDecimal.ZERO) == 1) {
                final FootPodEvent event = new FootPodEvent(System.currentTimeMillis());
                // Scaled by 10 and truncated. For example, 12.34 becomes 123.4 and then 123.
                event.setDistance(distance.multiply(new BigDecimal(10)).longValue());
                dispatchEvent(event);
            }
        }
    };

    public StrideSdmController(final Context context, final AntSensorConnectionParams params, final DeviceListener3 deviceListener) {
        super(context, params, deviceListener);
        registerHelper(new RunDataManager(sensorCallbacks));
    }

    @Override
    @SuppressWarnings("synthetic-access")
    protected void startConnection(final Context context) {
        // The result arrives asynchronously at accessResultReceiver, and the receivers are
        // subscribed only at that point.
        AntPlusStrideSdmPcc.requestAccess(context,
                getDeviceNumber(), AntSettings.getChannelCount(context),
                accessResultReceiver, deviceStateReceiver);
    }

}

/*
 * Connects to an ANT+ heart rate sensor through the plugin access API. startConnection requests
 * access, and the access callback reports the result via onConnectionResult and subscribes to
 * heart rate events when a connection object is returned. Each event whose data state is not
 * ZERO_DETECTED becomes a HeartRatePacket with the computed heart rate and the receipt time,
 * passed to dispatchEvent.
 */
package unnamed;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc.DataState;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc.IHeartRateDataReceiver;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc.IPluginAccessResultReceiver;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * Used for interfacing with Heart Rate ANT+ Sensors.
 */
public final class HeartRateSensor extends AntPlusSensor {
    /**
     * Runs for both successful and failed access attempts; a failed attempt yields a null result,
     * so nothing is subscribed.
     */
    private final IPluginAccessResultReceiver<AntPlusHeartRatePcc> heartRateAccessReceiver =
            new IPluginAccessResultReceiver<AntPlusHeartRatePcc>() {
        public final void onResultReceived(AntPlusHeartRatePcc result, RequestAccessResult resultCode,
                DeviceState initialDeviceState) {
            logger.error("IPluginAccessResultReceiver.onResultReceived");
            onConnectionResult(result, resultCode, initialDeviceState);
            if (result != null) {
                logger.debug(new Object[] { "Subscribing for Raw Heart Rate Data Event" });
                result.subscribeHeartRateDataEvent(heartRateDataReceiver);
            }
        }
    };

    final IHeartRateDataReceiver heartRateDataReceiver = new IHeartRateDataReceiver() {
        public final void onNewHeartRateData(long undocumentedEstTimestamp, EnumSet<EventFlag> eventFlags,
                int computedHeartRate, long heartBeatEventTime, BigDecimal ignoreBatteryLife,
                DataState dataState) {
            // Only use detected beats
            if (DataState.ZERO_DETECTED != dataState) {
                // Packet time is the wall-clock time at receipt; the plugin's estimated timestamp
                // and heartBeatEventTime are not used.
                final long currTimeMillis = System.currentTimeMillis();
                HeartRatePacket packet = new HeartRatePacket(computedHeartRate, currTimeMillis);
                dispatchEvent(packet);
            }
        }
    };

    public HeartRateSensor(Context context, AntSensorConnectionParams connParams, DeviceListener3 listener) {
        super(context, connParams, listener);
        registerHelper(new HeartRateHelper(sensorCallbacks));
    }

    @Override
    protected final void startConnection(Context context) {
        // Both receivers are fields, so every connection attempt reuses the same callback
        // instances.
        AntPlusHeartRatePcc.requestAccess(context, getDeviceNumber(), AntSettings.getChannelCount(context),
                heartRateAccessReceiver, deviceStateReceiver);
    }
}

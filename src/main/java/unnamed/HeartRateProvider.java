/*
 * Connects to a heart rate sensor through the ANT+ plugin and forwards its computed heart rate to
 * the base controller as samples. begin requests access, and on success the access receiver keeps
 * the plugin object, calls start2 and subscribes to heart rate events, which publish through
 * publishHeartRate. The state receiver calls stop or start2 as the sensor changes state, and reset
 * closes the access handle.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc.IHeartRateDataReceiver;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * Heart rate sensor integration
 */

public class HeartRateProvider extends BaseSensorController {
    final static String TAG6 = HeartRateProvider.class.getSimpleName();

    public HeartRateProvider(Context context, int deviceType) {
        super(context, deviceType);

        type = PluginState.HEART_RATE;
        featureRequested.put(FeatureType.FEATURE_HEART_RATE, true);

        featureRequested.put(FeatureType.FEATURE_CADENCE, true);
    }

    AntPlusHeartRatePcc heartRatePcc = null;
    PccReleaseHandle<AntPlusHeartRatePcc> releaseHandle = null;

    @Override
    public final void reset() {
        super.reset();

        // Closes the handle returned by the last begin call; before any begin it is still null, so
        // the check avoids a call on null.
        if (releaseHandle != null) {
            releaseHandle.close();
        }
    }

    @Override
    public final void begin() {
        super.begin();
        // The answer arrives later through the two receivers below; the returned handle is kept
        // only so reset can close it.
        releaseHandle = AntPlusHeartRatePcc.requestAccess(context, deviceType, 0, accessResultReceiver, deviceStateReceiver);
    }

    /**
     * Both start at -1, so the first reading is published even when it is 0. Only the data
     * callback updates them.
     */
    int previousHeartRate2 = -1;
    int heartRate2 = -1;

    public final void publishHeartRate() {
        // Every argument except the fourth is fixed at -1, so heart rate is the only value that
        // changes from one sample to the next.
        super.emitSample((short) -1, -1, -1.0F, heartRate2, -1, -1.0F, (short) -1);
    }

    AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc> accessResultReceiver = new AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc>() {
        @Override
        public final void onResultReceived(AntPlusHeartRatePcc hrPcc, RequestAccessResult requestAccessResult, DeviceState deviceState) {
            Log.d(TAG6, "onResultReceived: " + requestAccessResult);

            Log.d(TAG6, "onResultReceived " + requestAccessResult);

            // Results not listed in this switch are only logged.
            switch (requestAccessResult) {
                case SUCCESS:
                    heartRatePcc = hrPcc;
                    start2();

                    heartRatePcc.subscribeHeartRateDataEvent(new IHeartRateDataReceiver() {
                        @Override
                        public void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, final int computedHeartRate, long heartBeatCount, final BigDecimal heartBeatEventTime, AntPlusHeartRatePcc.DataState dataState) {
                            heartRate2 = computedHeartRate;

                            // A reading is skipped only when both it and the last published value
                            // are 0, so a run of zeros is sent once: readings 72, 0, 0, 80 publish
                            // 72, 0 and 80. On a skip previousHeartRate2 keeps its value.
                            if (previousHeartRate2 != 0 || heartRate2 != 0) {
                                previousHeartRate2 = heartRate2;

                                publishHeartRate();
                            }
                        }
                    });
                    break;
                case DEPENDENCY_NOT_INSTALLED:
                    if (listener != null) {
                        listener.onMessage(AntPlusHeartRatePcc.getMissingDependencyName(), AntPlusHeartRatePcc.getMissingDependencyPackageName());
                    }
                    break;
                case SEARCH_TIMEOUT:
                    // pause is called only when running is false; a timeout while running changes
                    // nothing.
                    if (!running) {
                        pause();
                    }
                    break;
                case ADAPTER_NOT_DETECTED:
                    if (listener != null) {
                        listener.onResistanceChanged();
                    }
                    break;
            }

        }
    };

    AntPluginPcc.IDeviceStateChangeReceiver deviceStateReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
        @Override
        public void onDeviceStateChange(final DeviceState newDeviceState) {
            Log.d(TAG6, "onDeviceStateChange: " + newDeviceState);

            Log.d(TAG6, "onDeviceStateChange: " + newDeviceState);

            // DEAD also drops the plugin object, while SEARCHING only stops; other states are only
            // logged.
            switch (newDeviceState) {
                case DEAD:
                    stop();
                    heartRatePcc = null;
                    break;
                case SEARCHING:
                    stop();
                    break;
                case TRACKING:
                    start2();
                    break;
            }
        }
    };
}

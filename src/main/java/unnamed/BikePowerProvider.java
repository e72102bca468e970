/*
 * Bridges an ANT+ bike power meter into BaseSensorController. begin requests plugin access, and on
 * success the access receiver calls start2 and subscribes to cadence and raw power events. Each of
 * those events updates a field and calls publishData to emit a sample. The device state receiver
 * calls stop or start2 as the connection is lost or regained. accumulatedPowerAtStart and
 * powerIncreasing detect the first rise in accumulated power and call flush once; onUpdate and
 * onTick reset that detection.
 */
package unnamed;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.util.EnumSet;

@SuppressWarnings("unchecked")
public class BikePowerProvider extends BaseSensorController {
    static final String TAG4 = BikePowerProvider.class.getSimpleName();

    // Store the device data returned from this service
    long accumulatedPowerAtStart = -1;
    /**
     * A value of -1 means no cadence has been received yet, so the first reading is published even
     * if it is zero.
     */
    int previousCadence = -1;
    int cadence = -1;
    short rawPower = -1;
    /**
     * Starts at -1 so the first raw power event is published.
     */
    long previousEventCount = -1;
    /**
     * Set once the accumulated power has risen above its start value
     */
    private boolean powerIncreasing = false;
    /**
     * Connected power meter accessory
     */
    AntPlusBikePowerPcc bikePowerPcc = null;
    /**
     * Holds the handle returned by requestAccess in begin; reset closes it to end the plugin
     * access.
     */
    PccReleaseHandle<AntPlusBikePowerPcc> releaseHandle = null;

    public BikePowerProvider(final Context context, final int deviceType) {
        super(context, deviceType);
        type = PluginState.BIKE_POWER;
        featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
        featureRequested.put(FeatureType.FEATURE_SPEED, true);
        featureRequested.put(FeatureType.FEATURE_CADENCE, true);
        featureRequested.put(FeatureType.FEATURE_POWER, true);
    }

    @Override
    public final void reset() {
        super.reset();
        if (releaseHandle != null)
            releaseHandle.close();
    }

    @Override
    public final void begin() {
        super.begin();
        // The result arrives asynchronously through accessResultReceiver, and later connection
        // changes arrive through deviceStateReceiver; nothing is subscribed until access succeeds.
        releaseHandle = AntPlusBikePowerPcc.requestAccess(context, deviceType, 0,
                accessResultReceiver, deviceStateReceiver);
    }

    public final void publishData() {
        // Passes -1 for every slot this provider does not measure and sends only cadence and
        // rawPower. The two event streams update their fields separately, so each sample carries
        // the last value seen for the other field.
        super.emitSample((short) -1, -1, -1.0F,
                -1, cadence, -1.0F, rawPower);
    }

    /**
     * Receives access request results from the AntPlusBikePowerPcc
     */
    AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikePowerPcc> accessResultReceiver =
            new AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikePowerPcc>() {
                @Override
                public void onResultReceived(AntPlusBikePowerPcc result, RequestAccessResult resultCode, DeviceState initialDeviceState) {
                    // Only SUCCESS, ADAPTER_NOT_DETECTED and DEPENDENCY_NOT_INSTALLED are handled;
                    // any other result code does nothing, so no events are subscribed.
                    switch (resultCode) {
                        case SUCCESS:
                            bikePowerPcc = result;
                            BikePowerProvider.super.start2();

                            bikePowerPcc.subscribeInstantaneousCadenceEvent(
                                    new AntPlusBikePowerPcc.IInstantaneousCadenceReceiver() {
                                        @Override
                                        public void onNewInstantaneousCadence(final long estTimestamp,
                                                                              final EnumSet<EventFlag> eventFlags,
                                                                              final AntPlusBikePowerPcc.DataSource dataSource,
                                                                              final int instantaneousCadence)
                                        {
                                            cadence = instantaneousCadence;
                                            // A zero that follows a zero is stored in cadence but
                                            // not published; for readings 40, 0, 0, 0, 25 the
                                            // samples sent carry 40, 0 and 25.
                                            if(!(previousCadence == 0 && cadence == 0)) { //Ignore multiple zeros
                                                previousCadence = cadence;
                                                publishData();
                                            }
                                        }
                                    });
                            bikePowerPcc.subscribeRawPowerOnlyDataEvent(
                                    new AntPlusBikePowerPcc.IRawPowerOnlyDataReceiver() {
                                        @Override
                                        public void onNewRawPowerOnlyData(final long estTimestamp,
                                                                          final EnumSet<EventFlag> eventFlags,
                                                                          final long rawEventCount,
                                                                          final int rawPowerOnlyUpdateEventCount,
                                                                          final long accumulatedPower)
                                        {
                                            // The update event count is narrowed to short before
                                            // it is stored, which keeps only its low 16 bits.
                                            rawPower = (short)rawPowerOnlyUpdateEventCount;
                                            // Publishes only when the event count changes, so
                                            // repeated messages for the same event emit no
                                            // duplicate sample.
                                            if (previousEventCount != rawEventCount) {
                                                previousEventCount = rawEventCount;
                                                publishData();
                                            }

                                            // Track powering start here
                                            if(accumulatedPowerAtStart == -1) {
                                                accumulatedPowerAtStart = accumulatedPower;
                                            } else if(accumulatedPowerAtStart < accumulatedPower &&
                                                    !powerIncreasing) {
                                                powerIncreasing = true;
                                                BikePowerProvider.super.flush();
                                            }
                                        }
                                    });
                            break;
                        case ADAPTER_NOT_DETECTED:
                            // Notifies the listener through onResistanceChanged when no ANT
                            // adapter is found; nothing happens if there is no listener.
                            if(listener != null)
                                listener.onResistanceChanged();

                            break;
                        case DEPENDENCY_NOT_INSTALLED:
                            // Hands the missing package's display name and package name to the
                            // listener.
                            if(listener != null)
                                listener.onMessage(
                                        AntPlusBikePowerPcc.getMissingDependencyName(),
                                        AntPlusBikePowerPcc.getMissingDependencyPackageName());
                    }
                }
            };
    /**
     * Receives state changed messages from the AntPlusBikePowerPcc
     */
    AntPluginPcc.IDeviceStateChangeReceiver deviceStateReceiver = new AntPluginPcc.IDeviceStateChangeReceiver() {
        @Override
        public void onDeviceStateChange(final DeviceState newDeviceState) {
            switch (newDeviceState) {
                case DEAD:
                    // DEAD stops and drops the accessory reference, while SEARCHING only stops,
                    // keeping bikePowerPcc and its subscriptions. TRACKING calls start2 again, and
                    // other states are ignored.
                    BikePowerProvider.super.stop();
                    bikePowerPcc = null;
                    break;
                case SEARCHING:
                    BikePowerProvider.super.stop();
                    break;
                case TRACKING:
                    BikePowerProvider.super.start2();
                    break;
            }
        }
    };

    @Override
    public final void onUpdate() {
        // Clears only the baseline, so the next message captures a new one. powerIncreasing stays
        // set, so flush cannot fire again until onTick clears the flag as well.
        accumulatedPowerAtStart = -1;
    }

    @Override
    public final void onTick() {
        // Clears both values, re-arming the one-time flush.
        accumulatedPowerAtStart = -1;
        powerIncreasing = false;
    }
}

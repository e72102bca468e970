/*
 * Connects to an ANT+ bike cadence sensor and turns its readings into samples passed to the base
 * controller's emitSample. begin requests cadence access; on success the access receiver
 * subscribes to calculated cadence, optionally to raw revolution counts, and, for a combined
 * speed/cadence sensor not in raw mode, requests a second speed connection whose events add up
 * distance. Both event streams share the cadence, speed and distance fields, and each accepted
 * event calls sendUpdate, which derives power from the current equipment level. onUpdate and
 * onTick clear the counters between intervals.
 */
package unnamed;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeSpeedDistancePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * Communicates with an ANT+ bike cadence sensor, and with the speed part of a combined
 * speed/cadence sensor, and forwards the received data as samples.
 */
public class CadenceSpeedPlugin extends BaseSensorController
{
    // Debug
    static final String TAG3 = CadenceSpeedPlugin.class.getSimpleName();

    AntPlusBikeCadencePcc cadencePcc = null;
    PccReleaseHandle<AntPlusBikeCadencePcc> cadenceReleaseHandle = null;
    AntPlusBikeSpeedDistancePcc speedDistancePcc = null;
    PccReleaseHandle<AntPlusBikeSpeedDistancePcc> speedDistanceReleaseHandle = null;

    boolean rawCadence = false;
    private boolean lowPriority = false;

    /**
     * Constructor
     */
    public CadenceSpeedPlugin(Context context, int deviceNumber, boolean raw, boolean priority)
    {
        super(context, deviceNumber);

        type = PluginState.IDLE;
        // Every feature is flagged as requested, including power, which sendUpdate computes here
        // from level coefficients instead of reading it from a sensor.
        featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
        featureRequested.put(FeatureType.FEATURE_SPEED, true);
        featureRequested.put(FeatureType.FEATURE_CADENCE, true);
        featureRequested.put(FeatureType.FEATURE_POWER, true);
        // In raw mode only revolution counts drive flushing, speed is never requested and
        // sendUpdate reports speed as -1.
        rawCadence = raw;
        lowPriority = priority;
    }

    /**
     * Reset the state
     */
    @Override
    public void reset() {
        super.reset();

        // The handles are closed but not cleared, so a later begin assigns fresh ones.
        if (cadenceReleaseHandle != null)
            cadenceReleaseHandle.close();
        if (speedDistanceReleaseHandle != null)
            speedDistanceReleaseHandle.close();
    }

    /**
     * Connect to ANT+ RPM sensor
     */
    @Override
    public void begin()
    {
        super.begin();

        // The access receiver gets the single connection result, while the state receiver gets
        // every later state change of the same device.
        cadenceReleaseHandle = AntPlusBikeCadencePcc.requestAccess(context, deviceType, 0,
                lowPriority, cadenceAccessReceiver, cadenceStateReceiver);
    }

    /*
     *  ANTPLUSCADENCE Connection handling
     *
     *  These objects and methods are used for connecting via the ANT+ plugin interface
     */
    long cumulativeRevolutionsAtStart = -1;
    int lastCadence = -1;
    /**
     * Starting at -1 makes the first real speed count as a change, so it is always processed.
     */
    float lastSpeed = -1;

    int cadence = -1;
    float speed = -1;

    // Speed->distance stuff
    long lastSpeedTimeNanos = -1;
    /**
     * Whole metres since the last onUpdate.
     */
    int distance = 0;

    /**
     * Set after one flush for an advance in revolutions; only onTick clears it, so at most one
     * flush happens per tick.
     */
    boolean revolutionChanged = false;

    AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeCadencePcc> cadenceAccessReceiver =
            new AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeCadencePcc>()
            {
                @Override
                public void onResultReceived(AntPlusBikeCadencePcc result, RequestAccessResult resultCode,
                                             DeviceState initialDeviceState)
                {
                    // Results not handled here, such as a user cancel or a busy channel, fall to
                    // default and are ignored.
                    switch(resultCode)
                    {
                        case ADAPTER_NOT_DETECTED:
                            if (listener != null)
                                listener.onResistanceChanged();
                            break;
                        case DEPENDENCY_NOT_INSTALLED:
                            if (listener != null)
                                listener.onMessage(AntPlusBikeCadencePcc.getMissingDependencyName(),
                                        AntPlusBikeCadencePcc.getMissingDependencyPackageName());
                            break;
                        case SUCCESS:
                            // Skipping when already running keeps a repeated success from
                            // replacing the connection or subscribing twice.
                            if (!running)
                            {
                                cadencePcc = result;
                                start2();

                                cadencePcc.subscribeCalculatedCadenceEvent(new AntPlusBikeCadencePcc.ICalculatedCadenceReceiver()
                                {
                                    @Override
                                    public void onNewCalculatedCadence(long l, EnumSet<EventFlag> enumSet, BigDecimal calculatedCadence)
                                    {
                                        cadence = calculatedCadence.intValue();

                                        // Don't update if it hasn't changed
                                        if (lastCadence != 0 || cadence != 0)
                                        {
                                            lastCadence = cadence;
                                            sendUpdate();
                                        }
                                    }
                                });

                                if (rawCadence)
                                {
                                    cadencePcc.subscribeRawCadenceDataEvent(new AntPlusBikeCadencePcc.IRawCadenceDataReceiver()
                                    {
                                        @Override
                                        public void onNewRawCadenceData(long l, EnumSet<EventFlag> enumSet, BigDecimal bigDecimal, long cumulativeRevolutions)
                                        {
                                            // The first revolution count received is kept as the baseline
                                            if (cumulativeRevolutionsAtStart == -1)
                                            {
                                                cumulativeRevolutionsAtStart = cumulativeRevolutions;
                                            }
                                            else if (cumulativeRevolutionsAtStart < cumulativeRevolutions)
                                            {
                                                if (!revolutionChanged)
                                                {
                                                    revolutionChanged = true;
                                                    flush();
                                                }
                                            }
                                        }
                                    });
                                }

                                // Speed comes only from the speed part of a combined sensor and is
                                // never asked for in raw mode. This request always passes true for
                                // the priority flag, while the cadence request uses the value
                                // given to the constructor.
                                if (!rawCadence && cadencePcc.isSpeedAndCadenceCombinedSensor())
                                {
                                    speedDistanceReleaseHandle =
                                            AntPlusBikeSpeedDistancePcc.requestAccess(context, deviceType, 0,
                                                    true, speedAccessReceiver, speedStateReceiver);
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }
            };

    AntPluginPcc.IDeviceStateChangeReceiver cadenceStateReceiver =
            new AntPluginPcc.IDeviceStateChangeReceiver()
            {
                @Override
                public void onDeviceStateChange(final DeviceState newDeviceState)
                {
                    switch(newDeviceState)
                    {
                        case DEAD:
                            if (running)
                            {
                                stop();
                                cadencePcc = null;
                            }

                            break;

                        case SEARCHING:

                            // While searching the connection is kept, so moving back to TRACKING
                            // can call start2 again without a new request.
                            if (running)
                            {
                                stop();
                            }
                            break;

                        case TRACKING:
                            if (!running)
                                start2();
                            break;
                    }
                }
            };

    // Receives speed
    AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeSpeedDistancePcc> speedAccessReceiver =
            new AntPluginPcc.IPluginAccessResultReceiver<AntPlusBikeSpeedDistancePcc>()
            {
                @Override
                public void onResultReceived(AntPlusBikeSpeedDistancePcc result, RequestAccessResult resultCode,
                                             DeviceState initialDeviceState)
                {
                    switch(resultCode)
                    {
                        case SUCCESS:
                            speedDistancePcc = result;

                            // speed calculated from the wheel circumference in metres
                            speedDistancePcc.subscribeCalculatedSpeedEvent(new AntPlusBikeSpeedDistancePcc.CalculatedSpeedReceiver(new BigDecimal(wheelCircumference / 1000.0F))
                            {
                                @Override
                                public void onNewCalculatedSpeed(long l, EnumSet<EventFlag> enumSet, BigDecimal calculatedSpeed)
                                {
                                    // Multiplying by 3.6 turns m/s into km/h, e.g. 10 m/s gives 36
                                    // km/h.
                                    speed = (float)(calculatedSpeed.floatValue() * 3.6); // KPH

                                    // Don't update if it hasn't changed
                                    if (speed != lastSpeed)
                                    {
                                        lastSpeed = speed;
                                        if (lastSpeedTimeNanos != -1)
                                        {
                                            // The time since the previous speed change in seconds;
                                            // the first event after a reset only starts the clock.
                                            double deltaT = (System.nanoTime() - lastSpeedTimeNanos) / 1000000000.0;
                                            // 2 second timeout for stopped calculations
                                            if (deltaT < 2)
                                            {
                                                // The new speed is used for the whole interval: 36
                                                // km/h is 10 m/s, so 1.5 s adds 15 m. The += on an
                                                // int field narrows the sum back to int, dropping
                                                // the fraction. Gaps of 2 s or more add nothing.
                                                double ds = deltaT * ((speed * 1000.0f) / 3600.0f); // meters
                                                distance += ds;
                                            }
                                        }
                                        lastSpeedTimeNanos = System.nanoTime();

                                        sendUpdate();
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Called when speed state changes
     */
    AntPluginPcc.IDeviceStateChangeReceiver speedStateReceiver =
            new AntPluginPcc.IDeviceStateChangeReceiver()
            {
                @Override
                public void onDeviceStateChange(final DeviceState newDeviceState)
                {
                    switch(newDeviceState)
                    {
                        case DEAD:
                            speedDistancePcc = null;
                            break;
                    }
                }
            };


    /**
     * Sends the current distance, cadence, speed and power as a sample
     */
    public void sendUpdate()
    {
        // Calculate power from the level's coefficients
        short powerOut = -1;
        // With no levels loaded, power stays -1.
        if (levels != null)
        {
            EquipmentLevel level = levels.get(levelIndex);
            if (!rawCadence)
            {
                // want power in Watts, speed is in KPH
                powerOut = (short) (level.cubicCoefficient * Math.pow(speed, 3) + level.quadraticCoefficient * Math.pow(speed, 2) +
                        level.linearCoefficient * speed);
            }
            else
            {
                // In raw mode speed is forced to -1 before emitting, and power comes from cadence
                // instead, using cubicCoefficient on cadence squared and quadraticCoefficient on
                // cadence; with cadence zero or unknown, power stays -1.
                speed = -1;
                if (cadence > 0)
                    powerOut = (short)(level.cubicCoefficient * Math.pow(cadence, 2) + level.quadraticCoefficient * cadence);
            }
        }

        super.emitSample((short) -1, distance, -1, -1, cadence, speed, powerOut);
    }

    /**
     * Resets the revolution baseline and the distance tracking
     */
    @Override
    public void onUpdate()
    {
        // After this, the next raw count becomes the new baseline and the next speed event only
        // restarts timing, so no distance carries over the reset.
        cumulativeRevolutionsAtStart = -1;
        distance = 0;
        lastSpeedTimeNanos = -1;
    }

    /**
     * In raw cadence mode, resets the revolution baseline and change flag
     */
    @Override
    public void onTick()
    {
        // Clearing both the baseline and the flag lets a later advance in revolutions trigger one
        // more flush.
        if (rawCadence)
        {
            cumulativeRevolutionsAtStart = -1;
            revolutionChanged =  false;
        }
    }
}

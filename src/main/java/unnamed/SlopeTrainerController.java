/*
 * Bike-trainer controller that reports power like PowerController and eases trainer resistance
 * toward a new slope. A slope change restarts a one-second Timer whose SlopeTimerTask posts to
 * slopeHandler. The handler steps currentSlope toward slope, pushes the resistance and cancels the
 * timer on arrival. Power readings come through a listener attached on BikePower detection and
 * pass the same zero-watt staleness check before the base pipeline.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;

public class SlopeTrainerController extends SensorController implements HardwareCallback
{
    private static final String TAG14 = SlopeTrainerController.class.getSimpleName();
    private Timer slopeTimer;
    double currentSlope;
    private SensorConnection savedDataSource;

    public SlopeTrainerController(Context context, ConnectionParams sensorInfo) {
	    super(context, sensorInfo);

	    this.createSensorManager(this);
	    type = PluginState.BIKE;

	    this.featureEnabled.put(FeatureType.FEATURE_SLOPE, true);
	    this.featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
	    this.featureRequested.put(FeatureType.FEATURE_SPEED, true);
	    this.featureRequested.put(FeatureType.FEATURE_POWER, true);

	    this.calculationMethod = SensorType.POWER;
    }

    @Override
    public final void updateFeature(FeatureType feature, float value) {
        super.updateFeature(feature, value);

        if (feature == FeatureType.FEATURE_SLOPE) {
            // The ramp starts from previousSlope; cancelling first leaves at most one timer
            // running, and delay 0 makes the first step immediate.
            if(previousSlope != slope) {
                currentSlope = previousSlope;
                cancelSlopeTimer();
                this.slopeTimer = new Timer();
                this.slopeTimer.schedule(new SlopeTimerTask(this), 0, 1000);
            }
        }
    }

    @Override
    public final void onConnected(SensorConnection dataSource)
    {
        super.onConnected(dataSource);

        this.savedDataSource = getDataSource();

        // The capability is queried at connect time; if it is absent, no simulation or erg values
        // are sent.
        TrainerListener trainer = (TrainerListener) this.dataSource.getCapability(DataPageType.BikeTrainer);
        if (trainer != null) {
            trainer.setSimulation(this.defaultWeight, this.targetSpeed, this.targetCadence);
            trainer.setErgPower(wheelCircumference);
        }
    }

    @Override
    public final void onCapabilityDetected(SensorConnection connection, DataPageType capability)
    {
        super.onCapabilityDetected(connection, capability);
        new StringBuilder("capability ").append(capability);

        if (capability == DataPageType.BikePower) {
            getBikePower().setBikePowerListener(this.powerListener);
        }
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * controller.
     */
    Handler slopeHandler = new WeakSlopeHandler(this);

    BikePowerListener powerListener = new BikePowerListener() {
        public final void onBikePower(BikePowerData data) {
            new StringBuilder("hasdata ").append(data);
            powerStale = false;
            computeAndSend();
        }
    };

    /**
     * Called from updateFeature and from the handler once the target is reached; nulling the field
     * lets the next slope change start afresh.
     */
    final void cancelSlopeTimer() {
        if(this.slopeTimer != null) {
            this.slopeTimer.cancel();
            this.slopeTimer = null;
        }
    }

    public final void computeAndSend() {
        powerStale = false;
        BikePowerMessage power = getBikePower();
        if(power != null) {
            BikePowerData bikePowerData = power.getBikePower();
            new StringBuilder("POWER IS ").append(bikePowerData.instantaneousPower.watts)
            .append(" lastdatatime=").append(lastDataTime);

            // Same rule as PowerController: once watts have read 0 since time t, any reading at t
            // + 3000 or later flags power stale, and a positive reading clears the mark.
            if(lastDataTime != 0 && bikePowerData.time.millis >= lastDataTime + 3000) {
                powerStale = true;
            }

            if(bikePowerData.instantaneousPower.watts == 0.0 && lastDataTime == 0) {
                lastDataTime  = bikePowerData.time.millis;
            }
            if(lastDataTime != 0 && bikePowerData.instantaneousPower.watts > 0.0) {
                lastDataTime = 0;
            }
        }
        super.computeAndSend();
    }
}

/*
 * Runs a smart-home workout over PushMsgService's topics. begin starts the service and subscribes
 * this object. Incoming speed, distance and power messages are then turned into workout samples,
 * and slope and completion changes are published back. reset stops the service, removes the
 * listener and stops the workout. restartAfterDelay stops the workout and re-runs begin on a timer
 * thread five seconds later. Distance is a running sum that only onUpdate clears.
 */
package unnamed;

import android.content.Context;

import com.jalrilia.trainingapps.equipment.helper.smarthome.service.PushMsgService;

import java.util.Timer;
import java.util.TimerTask;

public class SmartHomeEquipment extends Workout implements EquipmentUpdateListener, EquipmentDataListener  {
    private static final String TAG = SmartHomeEquipment.class.getSimpleName();

    private Context context;
    private int lastPercentage = -1;
    private float speedKmh = -1;
    private short power = -1;
    private int distanceAccumulator = 0;

    public SmartHomeEquipment(Context context) {
        this.context = context;
        type = PluginState.SMARTHOME;
        // Slope and completion are the two features updateFeature publishes. Distance, speed and
        // power are the three values onEquipmentUpdate reads from its topics.
        featureEnabled.put(FeatureType.FEATURE_SLOPE, true);
        featureEnabled.put(FeatureType.FEATURE_PERCENTAGE_COMPLETE, true);
        featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
        featureRequested.put(FeatureType.FEATURE_SPEED, true);
        featureRequested.put(FeatureType.FEATURE_POWER, true);
    }

    @Override
    public final void updateFeature(final FeatureType feature, final float value) {
        super.updateFeature(feature, value);

        if (feature == FeatureType.FEATURE_SLOPE) {
            // Publishes only when slope differs from previousSlope. Both are read after
            // super.updateFeature has run.
            if (previousSlope != slope) {
                PushMsgService.publish("smarthome/jalrilia/slope", String.valueOf(slope));
            }
        } else if (feature == FeatureType.FEATURE_PERCENTAGE_COMPLETE) {
            // The value is truncated, so 42.1 and then 42.9 both give 42 and only the first is
            // published. lastPercentage starts at -1, so the first value is always sent, even 0.
            int percent = (int) value;
            if (lastPercentage != percent) {
                lastPercentage = percent;
                PushMsgService.publish("smarthome/jalrilia/percentage/complete", String.valueOf(percent));
            }
        }
    }

    @Override
    public final void begin() {
        PushMsgService.start(context);
        PushMsgService.addListener(this);
        super.start2();
    }

    @Override
    public final void reset() {
        super.reset();
        PushMsgService.stop(context);
        PushMsgService.removeListener(this);
        super.stop();
    }

    @Override
    public final void onUpdate() {
        // reset distance
        distanceAccumulator = 0;
    }

    @Override
    public final void onEnd() {

    }

    @Override
    public final void onTick() {

    }

    @Override
    public final void onEquipmentUpdate(String topic, String payload) {
        new StringBuilder("onEquipmentUpdate: ").append(topic).append(", message: ").append(payload);

        // Each message updates one value and then emits a full sample. Values from other topics
        // keep their last reading, and speed and power stay -1 until their first message. A
        // payload that fails to parse throws NumberFormatException out of this method, and no
        // sample is emitted.
        if (topic.equals("smarthome/jalrilia/speed")) {
            // speed in m/s
            speedKmh = (float) (Float.parseFloat(payload) * 3.6);
        } else if (topic.equals("smarthome/jalrilia/distance")) {
            // Payloads are summed, not stored. Messages "5" and then "3" emit 8 until onUpdate
            // resets the sum to 0.
            distanceAccumulator += Integer.parseInt(payload);
        } else if (topic.equals("smarthome/jalrilia/power")) {
            power = Short.parseShort(payload);
        }

        final short heartRate = -1; // irrelevant here
        final int cadence = -1;

        // slope is the workout's current value, and the fourth argument is always -1.
        super.emitSample(heartRate, distanceAccumulator, slope, -1, cadence, speedKmh, power);
    }

    @Override
    public final void restartAfterDelay() {
        // Only stop runs here, not reset. Five seconds later begin runs on the Timer's thread,
        // starting the service and adding this listener again.
        super.stop();

        Timer doAsynchronousTask = new Timer();

        TimerTask doAsynchronousTask2 = new TimerTask() {
            @Override
            public final void run() {
                begin();
            }
        };


        doAsynchronousTask.schedule(doAsynchronousTask2, 5000);
    }

    @Override
    public final void onPayload(String deviceCode, DataPayload payload) {

    }

    @Override
    public final void onEventMessage(EventMessage eventMessage) {

    }
}

/*
 * Builds a distance from the speed in each packet instead of reading one from the device, and
 * emits it with cadence and speed as a workout sample. onConnected, onTick and onUpdate all zero
 * the running total, and onTick also re-arms the one-time flush on the next pedalling packet.
 */
package unnamed;

import android.content.Context;

public class DistanceSensorDevice extends BaseSensorDevice {
  private static final String TAG=DistanceSensorDevice.class.getSimpleName();
  private boolean started=false;
  private double accumulatedDistance=0.0;

  public DistanceSensorDevice(Context context, String deviceId) {
    super(context, deviceId);
    this.type=PluginState.DISTANCE;
    this.featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
    this.featureRequested.put(FeatureType.FEATURE_SPEED, true);
    this.featureRequested.put(FeatureType.FEATURE_CADENCE, true);
  }

  @Override/* start */public final void onConnected() {
    super.onConnected();
    this.accumulatedDistance=0.0;
  }

  @Override public final void onTick() {
    this.started=false;
    this.accumulatedDistance=0.0;
  }

  @Override public final void onUpdate() {
    this.accumulatedDistance=0.0;
  }

  @Override public final void onDataReceived(byte[] packet) {
    super.onDataReceived(packet);
    // speed is km/h, so dividing by 3.6 adds the metres covered in one second at that speed; 18
    // km/h adds 5.0 per packet.
    this.accumulatedDistance+=lastPacket.speed/3.6;

    if(lastPacket.cadence>0&&!this.started) { /* Flush past values */
      super.flush();
      this.started=true;
    }
    // The int cast truncates, so a total of 4.9 is emitted as 4.
    super.emitSample((short)-1,(int)accumulatedDistance,-1.0F,-1,lastPacket.cadence,(float)lastPacket.speed,(short)-1);
  }
}

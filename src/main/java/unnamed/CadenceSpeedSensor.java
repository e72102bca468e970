/*
 * Turns each measurement packet from a bike-type sensor into a workout sample carrying distance
 * relative to a baseline, cadence, speed and a resistance taken from the current level.
 * onConnected queues a start-session write two seconds later on the main looper and then runs the
 * base connection handling. onDataReceived lets the base class parse the packet into lastPacket
 * before reading it. onTick clears the session flag so the next pedalling packet flushes again,
 * and onUpdate clears the baseline so the next packet sets a new zero.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class CadenceSpeedSensor extends BaseSensorDevice {
  private boolean sessionStarted=false;
  /**
   * -1 means no baseline yet; the next packet's distance becomes the zero point for ticks.
   */
  private double baselineDistance=-1;




























  public CadenceSpeedSensor(Context context, String deviceId) {
    super(context, deviceId);
    type=PluginState.BIKE;
    featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
    featureRequested.put(FeatureType.FEATURE_SPEED, true);
    featureRequested.put(FeatureType.FEATURE_CADENCE, true);
  }

  @Override/* start */public final void onConnected() {
    this.baselineDistance=-1;
    // The write is posted to the main looper after a delay, so the base connection handling below
    // runs first; the writer drops the write if it has no gatt at that time.
    final Handler handler=new Handler(Looper.getMainLooper());
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        characteristicWriter.writeToCharacteristic(GattCharacteristicWriter.startSessionCommand);
      }
    }, 2000L); // Delay for 2 seconds.
    super.onConnected();
  }

  @Override public final void onTick() {
    this.sessionStarted=false;
  }

  @Override public final void onUpdate() {
    this.baselineDistance=-1;
  }

  @Override public final void onDataReceived(byte[] packet) {
    // Must come first: the base call replaces lastPacket, which every line below reads.
    super.onDataReceived(packet);

    if(this.baselineDistance==-1) {
      this.baselineDistance=lastPacket.distance;
    }
    // Example: baseline 1200 and packet distance 1250 give 50 ticks. A packet without a distance
    // field has distance -1, so the baseline stays -1 and ticks stays 0.
    int ticks=(int)(lastPacket.distance-this.baselineDistance);

    short resistance=0;
    if(levels!=null) {
      // Resistance follows the level's quadratic cadence curve
      EquipmentLevel level=levels.get(levelIndex);
      // Example: coefficients 0.01 and 0.5 at cadence 80 give 0.01*6400 + 0.5*80 = 64 + 40 = 104;
      // the cast to short drops any fraction.
      resistance=(short)(level.cubicCoefficient*Math.pow(lastPacket.cadence, 2)+level.quadraticCoefficient*lastPacket.cadence);
    }

    // Only the first packet with nonzero cadence after a connect or onTick flushes; later packets
    // skip this until onTick clears the flag.
    if(lastPacket.cadence>0&&!this.sessionStarted) { /* Flush past values */
      super.flush();
      this.sessionStarted=true;
    }
    super.emitSample((short)-1,ticks,-1.0F,-1,lastPacket.cadence,(float)lastPacket.speed,resistance);
  }
}

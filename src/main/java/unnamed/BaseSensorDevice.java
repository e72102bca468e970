package unnamed;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>This device plugin receives data from a Bluetooth LE speed and cadence device.</p>
 */
public class BaseSensorDevice extends Workout implements ConnectionCallbacks {
  private static final String TAG=BaseSensorDevice.class.getSimpleName();
  protected CyclingDataPacket lastPacket=null;
  /** Context of the application. */
  protected Context context=null;
  /** A writter that transport data to the Bluetooth device. */
  protected GattCharacteristicWriter characteristicWriter=null;
  /** The Bluetooth address of this device. */
  protected String address="";
  private Timer timer=null;

  /**
   * Creates a new base sensor device.
   *
   * @param context The context in which this device will be used.
   * @param address The address of the device.
   */
  public BaseSensorDevice(Context context, String address) {
    // The address is stored before the writer is built, because the writer is created from it.
    this.address=address;

    this.context=context;
    this.characteristicWriter=new GattCharacteristicWriter(this.address, this.context);
    // Registers this device for the writer's callbacks, so packets arrive in onDataReceived().
    this.characteristicWriter.dataListener=this;
  }

  public final boolean isConnected() {
    // Connected here means only that the writer reports ready.
    return this.characteristicWriter.isReady();
  }

  /** {@inheritDoc} */@Override public final void begin () {
    this.characteristicWriter.connect();
  }

  /** {@inheritDoc} */@Override public final void reset() {
    // The pending reconnect timer is cancelled before disconnecting, so a scheduled begin() cannot
    // reopen the link after reset.
    super.reset();
    if (this.timer!=null) {
      this.timer.cancel();
    }
    this.characteristicWriter.disconnect();
  }

  // Overridden by CadenceSpeedSensor, DistanceSensorDevice
  /** {@inheritDoc} */@Override public void onTick() {
  }
  /** {@inheritDoc} */@Override public void onUpdate() {
  }

  /** {@inheritDoc} */@Override public final void onEnd() {
  }
  // Overriden by CadenceSpeedSensor, DistanceSensorDevice
  /** {@inheritDoc} */@Override public void onDataReceived(byte[] packet) {
    // A new packet object replaces the last one on every call. Subclasses call this first so that
    // lastPacket is current before they read it.
    this.lastPacket=new CyclingDataPacket(packet);
  }

  /** {@inheritDoc} */@Override public void onConnected() { // Overriden by CadenceSpeedSensor, DistanceSensorDevice
    super.start2();
  }

  /** Resume this device. */@Override public final void onConnectionFailed() {
    super.pause();
    // Reconnects only devices marked active. begin() runs 5 s later on the Timer thread, not on
    // the UI thread.
    if (this.active) {
      this.timer=new Timer();
      this.timer.schedule(new TimerTask() {
        @Override public void run() {
          BaseSensorDevice.this.begin();
        }
      }, 5000L);
    }
  }

  /** {@inheritDoc} */@Override public final void onDisconnected() {
    super.stop();
  }


  public final void writeCommand(byte[] command) {
    // Dropped without error when the link or the target characteristic is unavailable.
    this.characteristicWriter.writeToCharacteristic(command);
  }
}

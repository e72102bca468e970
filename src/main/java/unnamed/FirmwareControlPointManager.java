/*
 * Base for firmware update logic driven through a firmware control point characteristic. The
 * constructor rejects a characteristic of any other type, and getConnection returns the host as
 * the connection. Subclasses supply packet handling, cancel, activation and the updating flag.
 * callbackHandler is where FirmwareProgressNotifier posts its listener runnables.
 */
package unnamed;

import android.os.Handler;

public abstract class FirmwareControlPointManager extends ControlPointHelper {
    static final Logger LOG = new Logger("FCP_Helper");
    final FirmwareUpdateHost host;
    private final BleCharacteristic characteristic;
    final Handler callbackHandler = new Handler();

    @Override
    protected final DeviceConnection getConnection() {
        return this.host;
    }

    public FirmwareControlPointManager(
            FirmwareUpdateHost host, BleCharacteristic characteristic) {
        super(host, characteristic);
        this.host = host;
        this.characteristic = characteristic;
        // The check runs after the super constructor, so the superclass has already received the
        // characteristic when the exception is thrown.
        if (!characteristic.hasType(CharacteristicType.FIRMWARE_CONTROL_POINT)) {
            throw new IllegalArgumentException(
                    "BTLECharacteristic.Type.FIRMWARE_CONTROL_POINT expected");
        }
    }

    @Override
    public abstract void handlePacket(Packet p0);

    public abstract void cancel();

    @Override
    public abstract void onActivate();

    @Override
    public abstract void onConnected();

    public abstract boolean isUpdating();
}

/*
 * Keeps the latest firmware debug payload received over the control point. On connect it registers
 * the FirmwareDebug capability. Each FD_Packet becomes a FirmwareDebugData, with a timestamp built
 * from the packet's milliseconds and a copy of its bytes. That object is stored in the shared
 * DebugState under that object's lock, and a task is posted to the handler when listeners exist.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirmwareDebugHelper extends ControlPointHelper implements FirmwareDebugMessage {
    private static final Logger LOG = new Logger("FD_Helper");

    /**
     * A copy-on-write set lets the posted task iterate while other threads add or remove entries,
     * without a ConcurrentModificationException.
     */
    final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<Object>();

    private final BleCharacteristic serial1;
    private final BleCharacteristic serial2;

    private final DebugState state = new DebugState();

    public FirmwareDebugHelper(ControlPointConnection connection, BleCharacteristic serial1, BleCharacteristic serial2) {
        super(connection, null);
        this.serial1 = serial1;
        this.serial2 = serial2;
    }


    @Override
    public final void onConnected() {
        super.onConnected();
        registerCapability(DataPageType.FirmwareDebug);
    }


    @Override
    public final void handlePacket(Packet packet) {

        if (packet.isType(PacketType.FD_Packet)) {
            FirmwareDebugPacket fdp = (FirmwareDebugPacket) packet;
            synchronized (state) {
                Timestamp2 timestamp = Timestamp2.fromMillis(fdp.timestamp);
                // Copying the array keeps the stored payload independent of any later change to
                // the packet's buffer.
                state.lastPacket = new FirmwareDebugData(timestamp, Arrays.copyOf(fdp.data, fdp.data.length));
                notifyFirmwareDebugData(state.lastPacket);
            }
        }
    }


    private void notifyFirmwareDebugData(final FirmwareDebugData data) {
        if (!listeners.isEmpty())
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (Object observer : listeners) {
                    }
                }
            });
    }


    @Override
    protected final void clearState() {
        // Only listeners are cleared; the last stored packet stays in state.
        listeners.clear();
    }
}

/*
 * Counts tap gestures reported by two packet kinds and publishes a running total for each tap
 * type. handlePacket pulls out a counter and a timestamp and hands them to processTap. Under the
 * lock on DeviceTapState, processTap keeps one wrapping counter per tap type. The first sighting
 * seeds that counter and registers the DeviceTap capability. Later counts that the counter accepts
 * produce a DeviceTapData, which is stored per type and announced to listeners.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public class DeviceTapManager extends CharacteristicHelper implements TapMessage {
    private static final Logger LOG = new Logger("DT_Helper");
    final CopyOnWriteArraySet<Object> tapListeners = new CopyOnWriteArraySet<>();
    private final DeviceTapState state = new DeviceTapState((byte) 0);

    public DeviceTapManager(DeviceConnection host) {
        super(host);
    }

    @Override
    public final void handlePacket(Packet packet) {
        switch (packet.type) {
            case TXMAC_Packet: {
                MacPacket macPacket = (MacPacket) packet;
                // A packet without a tap count is ignored.
                if (macPacket.tapCount != null) {
                    processTap(
                            TapType.DOUBLE,
                            macPacket.tapCount != null ? macPacket.tapCount.intValue() : 0,
                            macPacket.timestamp);
                }
                break;
            }
            case MAM_Packet: {
                MamPacket mamPacket = (MamPacket) packet;
                // The event counter is used only when the tap-detect flag is set.
                if (mamPacket.hasTapDetect) {
                    processTap(TapType.DOUBLE, mamPacket.tapDetectEventCounter, mamPacket.timestamp);
                }
                break;
            }
            default:
                break;
        }
    }

    private void processTap(TapType type, long counter, long timestamp) {
        synchronized (this.state) {
            CodedValueAccumulator counterSequence =
                    this.state.tapCounterByType.get(type);
            // The first sighting seeds the counter with a wrap bound of 255 and publishes nothing,
            // because there is no earlier count to compare against.
            if (counterSequence == null) {
                this.state.tapCounterByType.put(
                        type, new CodedValueAccumulator(counter, timestamp, 255));
                registerCapability(DataPageType.DeviceTap);
            } else if (counterSequence.update(counter, timestamp)) {
                final DeviceTapData newData =
                        new DeviceTapData(Timestamp2.fromMillis(timestamp), type, counterSequence.total);
                this.state.tapDataByType.put(type, newData);
                LOG.debug(new Object[]{"notifyDeviceTapData", newData});
                if (!this.tapListeners.isEmpty()) {
                    this.handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    for (Object listener : DeviceTapManager.this.tapListeners) {
                                    }
                                }
                            });
                }
            }
        }
    }

    @Override
    protected final void clearState() {
        this.tapListeners.clear();
    }
}

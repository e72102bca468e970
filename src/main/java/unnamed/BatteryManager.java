/*
 * Converts battery packets into BatteryLevel readings: handlePacket maps the raw value to a level,
 * stores a timestamped BatteryData in BatteryState under its lock and posts a listener
 * notification. Which mapping applies depends on whether the session's device model is one
 * specific model, checked once and cached in BatteryState.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public class BatteryManager extends CharacteristicHelper implements BikeTrainerMessage {
    private static final Logger logger;
    /**
     * Copy-on-write, so the posted loop can iterate while listeners change; clearState empties it.
     */
    final CopyOnWriteArraySet<Object> listeners;
    private final BleCharacteristic powerSource;
    private final BleCharacteristic levelSource;
    private final BleCharacteristic stateSource;
    private final BtleGatt timerSource;
    private final BatteryState state4;

    static {
        logger = new Logger("Batt_Helper");
    }

    public BatteryManager(final DeviceConnection deviceConnection) {
        this(deviceConnection, null, null, null, null);
    }

    public BatteryManager(final DeviceConnection deviceConnection, final BleCharacteristic powerSource, final BleCharacteristic levelSource, final BleCharacteristic stateSource, final BtleGatt timerSource) {
        super(deviceConnection);
        this.listeners = new CopyOnWriteArraySet<Object>();
        this.state4 = new BatteryState();
        this.powerSource = powerSource;
        this.levelSource = levelSource;
        this.stateSource = stateSource;
        this.timerSource = timerSource;
    }

    @Override
    protected final void clearState() {
        this.listeners.clear();
    }

    /**
     * Decides the model check once per instance: the first call compares the session's model and
     * caches TRUE or FALSE in powerMode, and later calls return the cached value.
     */
    private boolean isStagesPower() {
        synchronized (this.state4) {
            if (this.state4.powerMode == null) {
                if (this.getConnection().getSession() == DeviceModel.STAGES_POWER) {
                    this.state4.powerMode = Boolean.TRUE;
                }
                else {
                    this.state4.powerMode = Boolean.FALSE;
                }
            }
            boolean b = false;
            if (this.state4.powerMode != null) {
                b = this.state4.powerMode;
            }
            return b;
        }
    }

    /**
     * Logs at debug, then posts the listener loop only when listeners exist.
     */
    private void notifyBatteryData(final BatteryData batteryData) {
        logger.debug(new Object[]{"notifyBatteryData", batteryData});
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (final Object listener : BatteryManager.this.listeners) {
                    }
                }
            });
        }
    }

    @Override
    public final void onConnected() {
        super.onConnected();
        // The Battery capability is registered on every connection, with no flag or model check.
        this.registerCapability(DataPageType.Battery);
    }

    @Override
    public final void handlePacket(final Packet packet) {
        // PowerStatePacket passes this filter but matches no case below, so it changes nothing.
        if (packet.isType(PacketType.BatteryLevelPacket) || packet.isType(PacketType.PowerStatePacket) || packet.isType(PacketType.LevelStatePacket)) {
            // Evaluated before taking the state4 lock; isStagesPower locks state4 itself.
            final boolean stagesPower = this.isStagesPower();
            synchronized (this.state4) {
                switch (packet.type) {
                    case BatteryLevelPacket: {
                        // For the special model BatteryLevelPacket is ignored, and only
                        // LevelStatePacket updates the level.
                        if (!stagesPower) {
                            final BatteryLevel levelFromPercent = levelFromPercent(((BatteryLevelPacket)packet).percent);
                            this.state4.data = new BatteryData(Timestamp2.fromMillis(packet.timestamp), levelFromPercent);
                            this.notifyBatteryData(this.state4.data);
                            break;
                        }
                        break;
                    }
                    case LevelStatePacket: {
                        final BatteryLevelStatePacket batteryLevelStatePacket = (BatteryLevelStatePacket)packet;
                        // Model-specific thresholds: above 15 is GOOD, 6 to 15 LOW, 1 to 5
                        // CRITICAL, and 0 or below UNKNOWN. Other devices use levelFromPercent, so
                        // level 10 gives LOW here but CRITICAL there.
                        final BatteryLevel levelFromPercent2 = stagesPower ? ((batteryLevelStatePacket.level > 15) ? BatteryLevel.GOOD : ((batteryLevelStatePacket.level > 5) ? BatteryLevel.LOW : ((batteryLevelStatePacket.level > 0) ? BatteryLevel.CRITICAL : BatteryLevel.UNKNOWN))) : levelFromPercent(batteryLevelStatePacket.level);
                        this.state4.data = new BatteryData(Timestamp2.fromMillis(packet.timestamp), levelFromPercent2);
                        this.notifyBatteryData(this.state4.data);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Percent thresholds: 51 and up is GOOD, 11 to 50 LOW, 1 to 10 CRITICAL, and 0 or negative
     * UNKNOWN; for example 50 gives LOW and 51 gives GOOD.
     */
    private static BatteryLevel levelFromPercent(final int n) {
        return (n >= 51) ? BatteryLevel.GOOD : ((n >= 11) ? BatteryLevel.LOW : ((n > 0) ? BatteryLevel.CRITICAL : BatteryLevel.UNKNOWN));
    }
}

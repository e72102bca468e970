/*
 * Watches a firmware control point, collects the device-info and revision responses, picks an
 * upgrade worker from them and runs a firmware check. onConnected starts a 5 s retry task that
 * keeps requesting device info until a response is stored or the link drops. handlePacket stores
 * those responses in the shared FirmwareState under its lock and creates the worker once upgrades
 * are enabled and enough data is present. It then forwards every packet to the worker outside the
 * lock. Each stored response triggers checkFirmware, which needs both packets and no upgrade in
 * progress; the worker reaches the host through the updateHost adapter.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirmwareHelper extends ControlPointHelper implements FirmwareMessage {

    public static final Logger LOG = new Logger("FCP_HelperManager");

    /**
     * Period of the device-info retry task, in milliseconds.
     */
    private final static int RETRY_TIME_MS = 5000;


    private final Context context;

    final FirmwareHostDevice host;

    /**
     * This timer is used until we get a FCPR_ReadDeviceInfoPacket from the ControlPoint.
     * <p>
     * This retry task will be stopped once we receive a FCPR_ReadDeviceInfoPacket instance, regardless of whether or not the packet is valid or not,
     * or once the device is no longer connected.
     *
     */
    final PeriodicTask retryTimer = new PeriodicTask(RETRY_TIME_MS) {
        @Override
        protected final void onTick() {
            // The stored packet is read under the state lock, but the request is sent after the
            // lock is released, so the write never holds it.
            boolean waitingInfoPacket;
            synchronized (state) {
                waitingInfoPacket = state.lastDeviceInfoPacket == null;
            }
            // Once any info response is stored, or the connection drops, the task stops itself;
            // only the next onConnected starts it again.
            if (waitingInfoPacket && getConnection().isConnected()) {
                LOG.info("sendDeviceInfoRequest");
                executeWriteCommand(FcprReadDeviceInfoPacket.buildRequest(), PacketType.FCPR_ReadDeviceInfoPacket).isAccepted();
            } else {
                stop();
            }
        }
    };


    /**
     * This set is handed to the upgrade workers through updateHost.getListeners, while
     * notifyListeners is used by this class for version and upgrade-required events.
     */
    final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<Object>();
    final CopyOnWriteArraySet<Object> notifyListeners = new CopyOnWriteArraySet<Object>();


    final FirmwareState state = new FirmwareState();

    /**
     * Adapter handed to each worker so it can reach the host device. getListeners returns the live
     * listeners set itself, so additions made later are seen by the worker.
     */
    private final FirmwareUpdateHost updateHost = new FirmwareUpdateHost() {

        /**
         * Get the control point so that we can execute commands.
         */
        @Override
        public BtleGatt getControlPoint() {
            return host.getControlPoint();
        }

        /**
         * Get the capability data registered for an event, so it can be used by other helpers.
         */
        @Override
        public CapabilityData getHelper(DataPageType event) {
            return host.getHelper(event);
        }

        @Override
        public Collection<Object> getListeners() {
            return listeners;
        }

        @Override
        public DeviceModel getSession() {
            return host.getSession();
        }

        /**
         * Reset the device so the FW can be flashed.
         */
        @Override
        public void resetUpdate() {
            host.reset();
        }

        @Override
        public boolean isConnected() {
            return host.isConnected();
        }

        @Override
        public void addCapability(DataPageType newCapability) {
            host.addCapability(newCapability);
        }
    };



    public FirmwareHelper(FirmwareHostDevice host, BleCharacteristic connectedCharacteristic, Context context) {
        // The superclass is built before the characteristic type is checked, and a wrong type ends
        // construction with IllegalArgumentException.
        super(host, connectedCharacteristic);
        if (connectedCharacteristic.hasType(CharacteristicType.FIRMWARE_CONTROL_POINT)) {
            this.context = context;
            this.host = host;
            infoListener = new InfoListener() {
                @Override
                public void onFirmwareUpgrade(final String version, final String packetHex) {
                    // The host notification runs on the handler thread; the log line and the
                    // listener task follow it on the calling thread.
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            host.notifyUpgradeRequired(version, packetHex);
                        }
                    });

                    LOG.debug("notifyFirmwareUpgradeRequired", version, packetHex);
                    if (!notifyListeners.isEmpty())
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                for (Object o : notifyListeners) {
                                }
                            }
                        });
                }
            };
            // The checker is given infoListener, which is its route for reporting a required
            // upgrade back to the host.
            this.checker = new FirmwareChecker(context, infoListener);
        } else {
            throw new IllegalArgumentException("BTLECharacteristic.Type.FIRMWARE_CONTROL_POINT expected");
        }
    }


    public final boolean isUpgrading() {
        FirmwareControlPointManager w = getWorker();
        // Reports false until a worker has been created.
        return w != null ? w.isUpdating() : false;
    }


    @Override
    public final void onConnected() {
        LOG.info("onDeviceConnected");
        super.onConnected();

        // Restarted on every connect, so device info is requested again whenever none has been
        // stored yet.
        retryTimer.start(false);

        FirmwareControlPointManager w =getWorker();
        if(w != null) {
            w.onConnected();
        }

        // FirmwareVersion is registered on every connect, whether or not any packet has arrived.
        registerCapability(DataPageType.FirmwareVersion);
    }


    @Override
    public final void onActivate() {
        LOG.info("onDeviceNotConnected");

        synchronized (state) {
            // Only the revision packet is dropped; the device-info packet is kept. After
            // reactivation, the check and Gen2 worker creation therefore wait for a fresh revision
            // packet, and the retry task stops at its first tick.
            state.lastRevisionPacket = null;
        }

        FirmwareControlPointManager w = getWorker();
        if(w  != null) {
            w.onActivate();
        }
    }



    @Override
    public final void handlePacket(Packet packet) {
        // Set to true only for device-info and revision packets; it drives both worker creation
        // and the firmware check.
        boolean process = false;
        synchronized (state) {
            switch (packet.type) {

                // ---- [CONTROL POINT PACKETS] --------------------------------------------

                case FCPR_BootloadVersionPacket:
                    FcprBootloadVersionPacket bootLoaderPacket = (FcprBootloadVersionPacket) packet;
                    if (bootLoaderPacket.isSuccess()) {
                        // Bootloader version responses are only logged.
                        process = false;
                        LOG.info("processPacket", bootLoaderPacket);
                    } else {
                        process = false;
                        LOG.error("processPacket", bootLoaderPacket);
                    }
                    break;

                /** If the FCPR_ReadDeviceInfoPacket has valid data, DeviceInfo is used to determine if the upgrade is a Gen2 or Gen3.
                 *
                 *  The retry timer stops once any FCPR_ReadDeviceInfoPacket response has been stored.
                 */
                case FCPR_ReadDeviceInfoPacket: {
                    process = true;
                    // Storing any response, successful or not, ends the retry task at its next
                    // tick.
                    state.lastDeviceInfoPacket = (FcprReadDeviceInfoPacket) packet;
                    break;
                }

                case FirmwareRevisionPacket: {
                    process = true;
                    // Each revision packet replaces the previous one.
                    state.lastRevisionPacket = (FirmwareRevisionPacket) packet;

                    final String firmwareVersion = state.lastRevisionPacket.firmwareRevision;
                    LOG.debug("notifyFirmwareVersion", firmwareVersion);
                    if (!notifyListeners.isEmpty())
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                for (Object o : notifyListeners) {
                                }
                            }
                        });
                    break;
                }

                default:
                    break;
            }

            if (process) {
                FcprReadDeviceInfoPacket idata = state.lastDeviceInfoPacket;
                FirmwareRevisionPacket ipack = state.lastRevisionPacket;
                // The worker is created at most once; later packets only forward to it.
                if (state.worker == null) {
                    if (FeatureFlags.isUpgradeEnabled(getConnection().getSession())) {
                        // Without a device-info packet no worker is made, even if a revision
                        // packet is present.
                        if (idata != null) {
                            if (idata.isSuccess()) {
                                byte platform = idata.platformType;
                                // Platform type 3 gets FirmwareUpgrader2 immediately, without
                                // waiting for a revision packet. For any other platform, the
                                // worker waits until both packets are stored. For example, a
                                // revision packet arriving first makes no worker; a later
                                // successful info packet with platform 2 then creates
                                // FirmwareUpgrader from both.
                                if (platform == 3) {
                                    // Gen3 hardware
                                    LOG.info("processPacket WahooBluePlatform 3 using Gen3 worker");
                                    state.worker = new FirmwareUpgrader2(updateHost, target, context);
                                    registerCapability(DataPageType.FirmwareUpgrade);
                                } else if (ipack != null) {
                                    // Gen2 hardware
                                    LOG.info("processPacket WahooBluePlatform", (int) platform, "using Gen2 worker");
                                    state.worker = new FirmwareUpgrader(updateHost, target, context, idata, ipack);
                                    registerCapability(DataPageType.FirmwareUpgrade);
                                }
                            } else if (ipack != null) {
                                // Device info not valid, fall back to the Gen2 worker
                                LOG.info("processPacket FCPR_ReadDeviceInfoPacket failed using Gen2 worker");
                                // A failed device-info response is still passed to the Gen2 worker
                                // along with the revision packet.
                                state.worker = new FirmwareUpgrader(updateHost, target, context, idata, ipack);
                                registerCapability(DataPageType.FirmwareUpgrade);
                            }
                        }
                    } else {
                        LOG.info("processPacket upgrade not enabled");
                    }
                }
            }
        }

        // Forward packet - this function may be accessed from different threads so control access to "state"
        FirmwareControlPointManager w = getWorker();
        // Every packet, including the one that just created the worker, is forwarded; the worker's
        // handling runs without the state lock held.
        if(w != null) {
            w.handlePacket(packet);
        }

        if (process) {
            // Run firmware check?
            boolean isPostSdk18 = Build.VERSION.SDK_INT > 18;
            // SDK levels above 18 use the post-18 feature flag and all others use the pre-18 flag,
            // so exactly one flag decides.
            boolean canCheck = (isPostSdk18 && FeatureFlags.isEnabled(Feature.FIRMWARE_CHECK_POST_SDK18)) || (!isPostSdk18 && FeatureFlags.isEnabled(Feature.FIRMWARE_CHECK_PRE_SDK18));
            if (canCheck) {
                LOG.info("processPacket checkFirmware enabled postSdk18=", isPostSdk18);
                // Runs after every stored info or revision packet, so the check repeats each time
                // either one arrives.
                checkFirmware();
            } else {
                LOG.info("processPacket checkFirmware NOT enabled postSdk18=", isPostSdk18);
            }
        }
    }


    // ----------------------------------------------------------------------------
    // -- Firmware Checker
    // ----------------------------------------------------------------------------

    private final FirmwareChecker checker;
    private final InfoListener infoListener;


    private boolean checkFirmware() {

        // The check can be disabled
        if (!FeatureFlags.isCheckEnabled(getConnection().getSession())) {
            // Each early exit returns false, the same result as a check that ran and failed.
            LOG.error("checkFirmware check not enabled");
            return false;
        }


        // Never check when upgrading
        if (isUpgrading()) {
            LOG.error("checkFirmware firmware in progress, cannot check");
            return false;
        }


        // Both packets must be present to run a check, now get references to packets
        FirmwareRevisionPacket rpack;
        FcprReadDeviceInfoPacket idata;
        // Both references are taken together under the lock and then used without it.
        synchronized (state) {
            rpack = state.lastRevisionPacket;
            idata = state.lastDeviceInfoPacket;
        }

        // Both packets are required. A revision packet alone logs "rcvd" and "wait" and returns
        // false until device info arrives.
        if (rpack == null || idata == null) {
            LOG.info("checkFirmware still waiting firmwareRevisionPacket", rpack != null ? "rcvd" : "wait", "deviceInfoPacket", idata != null ? "rcvd" : "wait");
            return false;
        }


        // Which method, by name or by device info
        boolean valid = true;
        // A successful device-info response selects the device-info check; otherwise the check
        // falls back to the session's device model and the revision string.
        if (valid & idata.isSuccess()) {
            LOG.info("checkFirmware required packets received - using device info");
            valid = checker.checkFirmwareUsingDeviceInfo(idata, rpack.firmwareRevision);
        } else {
            LOG.info("checkFirmware required packets received - using device name");
            DeviceModel model = getConnection().getSession();
            valid = checker.checkFirmwareUsingName(model, rpack.firmwareRevision);
        }

        return valid;
    }


    // ----------------------------------------------------------------------------
    // -- Clear state
    // ----------------------------------------------------------------------------

    @Override
    protected final void clearState() {
        // Only the listener sets are cleared; stored packets and the worker remain.
        listeners.clear();
        notifyListeners.clear();
    }


    public final FirmwareControlPointManager getWorker() {
        // Reading under the lock makes a worker assigned in handlePacket visible to callers on
        // other threads.
        synchronized (state) {
            return state.worker;
        }
    }
}

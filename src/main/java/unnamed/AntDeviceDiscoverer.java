/*
 * Finds ANT sensors by delegating to a single sub-discoverer, which the constructor picks once: a
 * ChannelDiscoverer when supported, otherwise a LegacyScanDiscoverer. It also binds to the ANT
 * service and listens for channel-provider state broadcasts, and either event triggers
 * queryFirmwareVersion, which borrows a public-network channel to read the radio firmware version
 * and may set an RSSI offset. Found devices and RSSI reports come back through the listener field,
 * which names devices, adds the offset, and updates discovered entries or re-adds lost ones. The
 * service handle, offset and initialized flag live in one AntState2 instance that every callback
 * locks before touching them.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dsi.ant.AntService;
import com.dsi.ant.channel.AntChannel;
import com.dsi.ant.channel.AntChannelProvider;
import com.dsi.ant.channel.AntCommandFailedException;
import com.dsi.ant.channel.ChannelNotAvailableException;
import com.dsi.ant.channel.ChannelNotAvailableReason;
import com.dsi.ant.channel.PredefinedNetwork;
import com.dsi.ant.message.fromant.AntVersionMessage;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AntDeviceDiscoverer extends DeviceDiscoverer {

    /**
     * Firmware version strings for which queryFirmwareVersion considers an RSSI offset; matched
     * exactly, case-sensitive.
     */
    private static final String[] SUPPORTED_VERSIONS = new String[] {
        "AVN1.01B04", "AVN1.01B05"
    };

    static final Logger LOG;

    static {
        LOG = new Logger("AntDeviceDiscoverer");
    }

    private final ServiceConnection serviceConnection;
    private final BroadcastReceiver stateReceiver;
    private final Collection<DiscovererBase> discoverers;
    /**
     * Shared with the service callbacks, the broadcast receiver and the listener, which may run on
     * different threads; each access locks this object.
     */
    final AntState2 state20;
    private final Context context;

    public AntDeviceDiscoverer(Context context) {
        this.state20 = new AntState2((byte) 0);
        this.serviceConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName name, IBinder binder) {
                // The service is stored under the lock before the query, so queryFirmwareVersion
                // sees a non-null service and does not return early.
                synchronized (state20) {
                    LOG.verbose("ANT Service connected");
                    state20.service = new AntService(binder);
                    queryFirmwareVersion();
                    return;
                }
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
                LOG.verbose("ANT Service disconnected (crashed)");
                synchronized (state20) {
                    // With the service cleared, queryFirmwareVersion returns at once until the
                    // service connects again.
                    state20.service = null;
                    return;
                }
            }
        };

        this.stateReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                synchronized (state20) {
                    // Each provider state change is another chance to read the version, for
                    // example after an earlier attempt found no free channel or an initialising
                    // service.
                    if ("com.dsi.ant.intent.action.CHANNEL_PROVIDER_STATE_CHANGED".equals(intent.getAction())) {
                        intent.getIntExtra("com.dsi.ant.intent.extra.CHANNEL_PROVIDER_NUM_CHANNELS_AVAILABLE", 0);
                        intent.getBooleanExtra("com.dsi.ant.intent.extra.CHANNEL_PROVIDER_NEW_CHANNELS_AVAILABLE", false);
                        intent.getBooleanExtra("com.dsi.ant.intent.extra.CHANNEL_PROVIDER_LEGACY_INTERFACE_IN_USE", false);
                        queryFirmwareVersion();
                    }
                }
            }
        };
        // A copy-on-write list, so the loops in isDiscovering, startScanning and stopScanning each
        // iterate over a snapshot.
        this.discoverers = new CopyOnWriteArrayList<DiscovererBase>();
        this.context = context;

        // The listener field is already set here, because Java runs field initializers before the
        // constructor body.
        if (ChannelDiscoverer.isSupported(context)) {
            discoverers.add(new ChannelDiscoverer(context, listener));
        } else {
            discoverers.add(new LegacyScanDiscoverer(context, listener));
        }

        // Stays registered until queryFirmwareVersion succeeds or onDiscoveryRestart runs; both
        // catch the IllegalArgumentException Android throws for an already unregistered receiver.
        this.context.registerReceiver(stateReceiver, new IntentFilter("com.dsi.ant.intent.action.CHANNEL_PROVIDER_STATE_CHANGED"));

        // A false result and an exception are both only logged; discovery still runs through the
        // sub-discoverer, but rssiOffset stays 0.
        try {
            if (AntService.bindService(context, serviceConnection))
                LOG.verbose("ANT service bind request succeeded");
            else
                LOG.error(new Object[] {"ANT service bind failed gracefully"});
        } catch (Exception e) {
            LOG.error(new Object[] {"ANT service bind failed", e.getMessage()});
            e.printStackTrace();
        }
    }

    @Override
    public final void onDiscoveryRestart() {
        for (DiscovererBase disco : discoverers) {
            disco.onDiscoveryRestart();
        }

        try {
            context.unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered
        }
        // The service is cleared in finally, so it is null afterwards even when unbindService
        // rejects a connection that is no longer bound.
        synchronized (state20) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
            } finally {
                state20.service = null;
            }
        }
    }

    @Override
    public final boolean isDiscovering() {
        // True if at least one sub-discoverer is polling; false for an empty list.
        boolean discovering = false;
        for (DiscovererBase discoverer : discoverers)
            discovering |= discoverer.isPolling();

        return discovering;
    }

    @Override
    public final synchronized DiscoveryStatus startScanning() {
        LOG.verbose("startDiscovery");
        // Stopping first means every sub-discoverer starts again from a stopped state; the result
        // is SUCCESS if at least one startPolling returns true.
        stopScanning();
        boolean result = false;

        for (DiscovererBase discoverer : discoverers)
            result |= discoverer.startPolling();

        return result ? DiscoveryStatus.SUCCESS : DiscoveryStatus.FAILED;
    }

    @Override
    public final synchronized void stopScanning() {
        LOG.verbose("cancel");

        for (DiscovererBase disco : discoverers)
            disco.stopPolling();
    }

    /**
     * Linear scan of SUPPORTED_VERSIONS; a null version returns false because equals(null) is
     * false.
     */
    private static boolean isSupportedVersion(String version) {
        for(String supportedVersion : SUPPORTED_VERSIONS) {
            if(supportedVersion.equals(version)) {
                return true;
            }
        }
        return false;
    }

    private DiscoveryListener listener = new DiscoveryListener() {
        @Override
        public final void onDeviceFound(AntSensorType type, int num, String name) {
            LOG.verbose("onDeviceDiscovered");

            // A missing name or a generic one is replaced; for num 12 and name "Device: 12" the
            // name becomes the type's string form followed by ":12".
            if (name == null || name.equals("Device: " + num))
                name = type + ":" + num;

            AntSensorConnectionParams params = new AntSensorConnectionParams(num, name, type);
            addDiscoveredDevice(params);
        }

        @Override
        public void onRssiUpdate(int rssi, AntSensorType type, int num) {
            synchronized (state20) {
                // The offset is 0 until queryFirmwareVersion sets it; with -55, a raw reading of
                // -40 becomes -95.
                rssi += state20.rssiOffset;
            }

            // Used only as a lookup key for equals against the stored entries, so its name is left
            // null.
            AntSensorConnectionParams params = new AntSensorConnectionParams(num, null, type);

            if(getDiscoveredDevices().contains(params)) {
                for(ConnectionParams device : getDiscoveredDevices()) {
                    if(params.equals(device)) {
                        device.setRssi(rssi);
                        // The value sent on is read back from the stored device rather than taken
                        // from rssi, and a reading of 0 is not posted.
                        final int newRssi = device.getRssiReading().rssi;
                        if (newRssi == 0)
                            log.debug(new Object[]{"Not reporting RSSI update with no value"});
                        else
                            handler.post(new DiscoveryBeginRunnable(AntDeviceDiscoverer.this, device, newRssi));
                        break;
                    }
                }
            } else if (getLostDevices().contains(params)) {
                // A lost sensor that reports RSSI again is added back to the discovered devices
                for(ConnectionParams device : getLostDevices()) {
                    // The lost list can hold non-sensor ANT entries, so the type is checked before
                    // narrowing the cast.
                    AntConnectionParams antParams = (AntConnectionParams) device;
                    if(AntConnectionType.SENSOR == antParams.type) {
                        AntSensorConnectionParams cast = (AntSensorConnectionParams) device;
                        if(params.equals(cast)) {
                            cast.setRssi(rssi);
                            addDiscoveredDevice(cast);
                            break;
                        }
                    }
                }
            }
        }
    };

    final void queryFirmwareVersion() {
        synchronized (state20) {
            // Returns early after one successful query or while no service is bound, so repeated
            // broadcasts after success do nothing.
            if (state20.initialized || state20.service == null)
                return;

            try {
                AntChannelProvider provider = state20.service.getChannelProvider();

                try {
                    // The channel is borrowed only to ask for the version and is released in the
                    // finally block below, on success and on failure.
                    AntChannel channel = provider.acquireChannel(context, PredefinedNetwork.PUBLIC);
                    try {
                        AntVersionMessage versionMessage = channel.requestAntVersion();

                        synchronized (state20) {
                            final String version = versionMessage.getVersionString();
                            LOG.info("Found ANT version '" + version + "'");

                            // The offset is set only for a listed firmware and an ANT service
                            // version code of 40700 or lower; otherwise it keeps its previous
                            // value, initially 0.
                            if (isSupportedVersion(version)) {
                                if (AntService.getVersionCode(context) <= 40700) {
                                    state20.rssiOffset = -55;
                                    LOG.info("This ANT firmware gives incorrect RSSI, will use an offset of", state20.rssiOffset, "dBm");
                                } else {
                                    LOG.verbose("This ANT firmware gives incorrect RSSI, but the ANT Service should", "correct it, will use offset of ", state20.rssiOffset, "dBm");
                                }
                            }

                            // Set even for an unlisted firmware, so a successful query is not
                            // repeated.
                            state20.initialized = true;
                        }

                        try {
                            // Once the version is known no further broadcasts are needed.
                            context.unregisterReceiver(stateReceiver);
                        } catch (IllegalArgumentException e) {
                        }
                    } catch (RemoteException e) {
                        // Returning without setting initialized leaves the query to be retried on
                        // the next broadcast or reconnection.
                        LOG.warn("Could not get ANT firmware version due to an ANT service issue", e);
                        return;
                    } catch (AntCommandFailedException e) {
                        LOG.warn("Get ANT firmware version request failed", e);
                        return;
                    } finally {
                        channel.release();
                    }
                } catch(ChannelNotAvailableException e) {
                    // No channel means no version read and initialized stays false, so a later
                    // broadcast retries.
                    if (ChannelNotAvailableReason.SERVICE_INITIALIZING == e.reasonCode) {
                        LOG.debug(new Object[]{"ANT service is initialising"});
                    } else {
                        LOG.debug(new Object[]{"No available channels to get ANT firmware version, RSSI readings", "may be incorrect. Reason:", e.reasonCode});
                    }
                }
            } catch (RemoteException e) {
                LOG.warn("ANT service issue", e);
                return;
            }
        }
    }
}

/*
 * Tracks whether the ANT radio can be used and offers discovery through an AntDeviceDiscoverer.
 * Channel-count broadcasts and the ANT service connection both call updateEnabledState. That
 * method folds platform support, free channels, running discovery and open connections into the
 * shared AntState, and tells the StackListener only when the enabled flag flips. getHardwareState
 * turns support status plus that flag into a HardwareState, and startDiscovery reaches the
 * discoverer only when that state is ready.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dsi.ant.AntService;
import com.dsi.ant.plugins.utility.log.LogAnt;

public final class AntStack extends Stack {
	static final Logger log = new Logger("ANTStack");
	/**
	 * Static, so every AntStack instance shares one channel count and one enabled flag; the object
	 * is also the lock taken around every read and write of them here.
	 */
	static final AntState antState = new AntState();
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		public final void onServiceConnected(ComponentName name, IBinder paramAnonymousIBinder) {
			synchronized (antState) {
				log.verbose("ANT Service connected");
				updateEnabledState();
			}
		}

		public final void onServiceDisconnected(ComponentName paramAnonymousComponentName) {
			log.verbose("ANT Service disconnected (crashed)");
		}
	};
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		public final void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
			synchronized (antState) {
				if ("com.dsi.ant.intent.action.CHANNEL_PROVIDER_STATE_CHANGED"
						.equals(paramAnonymousIntent.getAction())) {
					// A missing extra counts as 0 free channels, which leaves the stack disabled
					// unless discovery or a connection keeps it on.
					int i = paramAnonymousIntent.getIntExtra(
							"com.dsi.ant.intent.extra.CHANNEL_PROVIDER_NUM_CHANNELS_AVAILABLE", 0);
					paramAnonymousIntent.getBooleanExtra("com.dsi.ant.intent.extra.CHANNEL_PROVIDER_NEW_CHANNELS_AVAILABLE", false);

					paramAnonymousIntent.getBooleanExtra("com.dsi.ant.intent.extra.CHANNEL_PROVIDER_LEGACY_INTERFACE_IN_USE", false);

					synchronized (antState) {
						antState.channelCount = i;
						updateEnabledState();
					}
				}
			}
		}
	};
	private final DeviceDiscoverer discoverer;

	void updateEnabledState() {
		boolean enabled = false;
		synchronized (antState) {
			boolean wasEnabled = antState.enabled;
			AntSupportStatus status = AntFeatureChecker.checkAntStatus(context);
			if (AntSupportStatus.SUPPORTED == status) {
				// Enabled when supported and any of these holds: free channels, discovery running,
				// or at least one connection; e.g. 0 channels, not discovering and 2 connections
				// still gives enabled.
				if ((antState.channelCount <= 0) && (!isDiscovering()) && (sensorManager.getConnections().size() <= 0)) {
					log.debug(new Object[] { "Not enabled as no free channels" });
				} else {
					enabled = true;
				}
			} else {
				log.verbose("Not enabled as " + status);
			}
			antState.enabled = enabled;
			// Notify only on a change, so repeated broadcasts with the same outcome stay silent.
			if (wasEnabled != antState.enabled)
				stackListener.onStackStateChanged(this, getHardwareState());
		}
	}

	public AntStack(Context context, StackListener stackListener) {
		// The base constructor already asks getHardwareState, which works before discoverer is
		// assigned because it reads only the static state and context.
		super(context, stackListener);
		LogAnt.setDebugLevel(LogAnt.DebugLevel.NONE, context);
		discoverer = new AntDeviceDiscoverer(context);
		this.context.registerReceiver(this.receiver, new IntentFilter(
				"com.dsi.ant.intent.action.CHANNEL_PROVIDER_STATE_CHANGED"));
		try {
			if (AntService.bindService(context, this.serviceConnection))
				log.verbose("ANT service bind request succeeded");
			else
				log.error(new Object[] { "ANT service bind failed gracefully" });
		} catch (Exception localException) {
			log.error(new Object[] { "ANT service bind failed", localException.getMessage() });
			// When binding throws, the count is forced to 1 so a supported device still ends up
			// enabled.
			antState.channelCount = 1;
			updateEnabledState();
		}
	}

	public final ConnectorType getStackType() {
		return ConnectorType.ANT;
	}

	public final HardwareState getHardwareState() {
		HardwareState myhardwareState = HardwareState.HARDWARE_NOT_SUPPORTED;
		synchronized (antState) {
			// Any status other than the three listed cases leaves the initial
			// HARDWARE_NOT_SUPPORTED.
			switch (AntFeatureChecker.checkAntStatus(context)) {
			case NOT_SUPPORTED:
				myhardwareState = HardwareState.HARDWARE_NOT_SUPPORTED;
				break;
			case MISSING_SERVICES:
				myhardwareState = HardwareState.HARDWARE_NOT_ENABLED;
				break;
			case SUPPORTED:
				myhardwareState = antState.enabled ? HardwareState.HARDWARE_READY : HardwareState.HARDWARE_NOT_ENABLED;
			}

		}
		return myhardwareState;
	}

	@Override
	public boolean isDiscovering() {
		return discoverer.isDiscovering();
	}

	public final DiscoveryStatus startDiscovery(FirmwareWriteListener paramFirmwareWriteListener) {
		DiscoveryStatus localDiscoveryStatus = DiscoveryStatus.FAILED;

		HardwareState localHardwareState = getHardwareState();
		log.debugIf(localHardwareState.isReady(), new Object[] { "startDiscovery", localHardwareState });
		// Only HARDWARE_READY reaches the discoverer; other states return a matching failure
		// status without scanning.
		switch (localHardwareState) {
		case HARDWARE_NOT_SUPPORTED:
			localDiscoveryStatus = DiscoveryStatus.HARDWARE_NOT_SUPPORTED;
			break;
		case HARDWARE_NOT_ENABLED:
			localDiscoveryStatus = DiscoveryStatus.HARDWARE_NOT_ENABLED;
			break;
		case HARDWARE_READY:
			localDiscoveryStatus = discoverer.startDiscovery(paramFirmwareWriteListener);
		}

		return localDiscoveryStatus;
	}

	public void stopDiscovery() {
		discoverer.stopDiscovery();
	}

	public void release() {
		discoverer.onDiscoveryRestart();
		try {
			// Android throws IllegalArgumentException for a receiver that is not registered;
			// ignoring it lets release run more than once.
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
		synchronized (antState) {
			try {
				// Unbinding a connection that is not bound likewise throws
				// IllegalArgumentException, which is ignored.
				context.unbindService(this.serviceConnection);
			} catch (IllegalArgumentException e) {
			}
		}
	}
}

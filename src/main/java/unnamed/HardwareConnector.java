/*
 * Central entry point that logs device, package and ANT service details. It then builds a BTLE
 * stack only when Bluetooth reports enabled or not enabled, plus an ANT stack and a simulated
 * stack. All three share one ConnectionListener, which relays events to the caller's
 * HardwareCallback. Discovery, connection requests and shutdown fan out to the stacks, and an
 * absent BTLE stack is treated as unsupported. A RunState flag, guarded by its own lock, records
 * shutdown; every public operation first calls checkNotShutdown, so after shutdown each later
 * call, including a second shutdown, throws IllegalStateException.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

public final class HardwareConnector {

	public static final Logger logger = new Logger("HardwareConnector");

	/**
	 * Built with the no-argument constructor, so it is bound to the constructing thread's Looper.
	 */
	public final Handler handler = new Handler();
	private final Context context;
	final HardwareCallback callback;
	public final Stack btleConnector, antConnector, simConnector;
	public final RunState state = new RunState();
	/**
	 * Field initializers run before the constructor body, so this listener exists when the stacks
	 * are built; it also creates a Handler on the constructing thread.
	 */
	private final StackListener listener = new ConnectionListener(this);


	public HardwareConnector(final Context context, final HardwareCallback callback) {
		logger.info("construct Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);
		logger.info("construct Build.MANUFACTURER", Build.MANUFACTURER);
		logger.info("construct Build.MODEL", Build.MODEL);
		// A failed package lookup is only logged, and construction continues.
		try {
			final PackageManager manager = context.getPackageManager();
			final PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			logger.info("construct VERSION.NAME", info.versionName);
			logger.info("construct VERSION.CODE", info.versionCode);

		} catch (PackageManager.NameNotFoundException e) {
			logger.error("construct NameNotFoundException", e.getMessage());
			e.printStackTrace();
		}
		// A null callback is rejected with IllegalArgumentException before any stack is built.
		if ((context != null) && (callback != null)) {
		} else {
			throw new IllegalArgumentException();
		}
		checkPermissions(context);
		// Only the application context is stored, so this field holds no reference to the passed
		// context itself, for example an Activity.
		this.context = context.getApplicationContext();
		this.callback = callback;

		final BluetoothState btleState = BluetoothStateChecker.getBluetoothState(this.context);
		logger.info("construct BTLE Status", btleState);
		logger.info("construct ANT+ Status", AntFeatureChecker.checkAntStatus(this.context));
		logger.verbose("construct ANT Library", "4.12.0");
		logger.verbose("construct ANT+ Library", "3.5.0");
		for (PackageEntry entry : AntFeatureChecker.getAntServicePackages()) {
			logger.info("construct Required:", entry.name, entry.packageName, entry.getInstalledVersion(this.context));
		}
		for (PackageEntry entry : AntFeatureChecker.getOptionalServicePackages(this.context)) {
			logger.info("construct Optional Add-on:", entry.name, entry.packageName, entry.getInstalledVersion(this.context));
		}
		// Any other Bluetooth state leaves btleConnector null, and each method below checks for
		// null before using it.
		final boolean btleAllowed =
				(btleState == BluetoothState.BTLE_ENABLED) ||
						(btleState == BluetoothState.BTLE_NOT_ENABLED);
		btleConnector = btleAllowed ? new BtleConnector(this.context, listener) : null;

		antConnector = new AntStack(this.context, listener);

		simConnector = new TestStack(this.context, listener);

	}

	/**
	 * Reads the flag under the same lock shutdown uses to clear it, so a shutdown on another
	 * thread is seen.
	 */
	private boolean isRunning() {
			synchronized (state) {
				return state.running;
			}
	}

	public final void stopDiscovery() {
		logger.info("stopDiscovery");
		checkNotShutdown();
		if (btleConnector != null) {
			btleConnector.stopDiscovery();
		}
		antConnector.stopDiscovery();
		simConnector.stopDiscovery();
	}

	/**
	 * Starts discovery on every stack; found sensors reach the listener. The simulated stack's
	 * result is not part of the returned DiscoveryResult.
	 */
	public final DiscoveryResult startDiscovery(final FirmwareWriteListener listener) {
		logger.info("startDiscovery");
		checkNotShutdown();
		// Without a BTLE stack, the BTLE result is HARDWARE_NOT_SUPPORTED and nothing is called.
		final DiscoveryStatus btleResult = (btleConnector != null) ? btleConnector.startDiscovery(listener)
				: DiscoveryStatus.HARDWARE_NOT_SUPPORTED;
		final DiscoveryStatus antResult = antConnector.startDiscovery(listener);
		simConnector.startDiscovery(listener);
		return new DiscoveryResult(btleResult, antResult);
	}

	public final boolean isDiscovering() {
		checkNotShutdown();
		// True if any stack is discovering; the null check short-circuits before the BTLE call.
		return ((btleConnector != null) && btleConnector.isDiscovering()) || antConnector.isDiscovering()
				|| simConnector.isDiscovering();
	}

	/** Hands the request to the stack of the params' network type. */
	public final SensorConnection requestSensorConnection(final ConnectionParams params,
			final SensorConnectionListener listener) {
		logger.info("requestSensorConnection", params);
		checkNotShutdown();
		// A BTLE request returns null when there is no BTLE stack; any type other than BTLE or ANT
		// goes to the simulated stack.
		switch (params.networkType) {
			case BTLE:
				return (btleConnector != null) ? btleConnector.requestConnection(params, listener) : null;
			case ANT:
				return antConnector.requestConnection(params, listener);
			default:
				return simConnector.requestConnection(params, listener);
		}
	}

	/** Disconnects every sensor and releases the stacks; later calls throw IllegalStateException. */
	public final void shutdown() {
		logger.info("shutdown");
		// A second shutdown throws here, because the flag is already false.
		checkNotShutdown();
		// The flag is cleared before disconnecting, so calls that arrive while the stacks
		// disconnect already fail the check.
		synchronized (state) {
			state.running = false;
		}
		if (btleConnector != null) {
			btleConnector.disconnectAll();
		}
		antConnector.disconnectAll();
		simConnector.disconnectAll();
	}

	/**
	 * Guard called by the public operations; it throws once the run flag is false.
	 */
	public final void checkNotShutdown() {
		if (!isRunning()) {
			throw new IllegalStateException("HardwareConnector is shutdown");
		}
	}

	/**
	 * When PermissionUtil.hasAllPermissions returns true, each listed permission is checked
	 * individually and every missing one is logged; an AssertionError follows if any was missing.
	 * When it returns false, nothing here is checked.
	 */
	private static void checkPermissions(final Context context) {
		if (PermissionUtil.hasAllPermissions(context)) {
			boolean missingPermission = false;
			for (String permission : new String[]{
					android.Manifest.permission.BLUETOOTH,
					android.Manifest.permission.BLUETOOTH_ADMIN,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
					android.Manifest.permission.WAKE_LOCK,
					android.Manifest.permission.INTERNET,
					android.Manifest.permission.ACCESS_NETWORK_STATE,
					android.Manifest.permission.ACCESS_FINE_LOCATION}) {
				if (!PermissionUtil.hasPermission(context, permission)) {
					logger.error("checkPermissions missing permission", permission);
					missingPermission = true;
				}
			}
			// Failing only after the loop means one run logs all missing permissions, not just the
			// first.
			if (missingPermission) {
				throw new AssertionError("Missing permsions, check log");
			}

		}
	}

}

/*
 * Power-cycles the Bluetooth adapter. toggle() checks a shared busy flag, registers a receiver for
 * adapter state changes and disables the adapter. On STATE_OFF the receiver posts a delayed enable
 * to the handler, and on STATE_ON it clears the flag and unregisters itself. The flag lives in a
 * ToggleState that both toggle() and the receiver lock on, so a second toggle() is refused until a
 * cycle ends with STATE_ON.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public final class BluetoothToggler {
	public final Logger log;
	Context context;

	/**
	 * Wait between the STATE_OFF broadcast and the enable call; the one-argument constructor uses
	 * 1000 ms.
	 */
	final int delayMs;
	final ToggleState state = new ToggleState(this);
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * construction needs a thread with a Looper, and the delayed enable runs on that thread.
	 */
	public final Handler handler = new Handler();

	public BluetoothToggler(Context context, int delayMs, String logTag) {
		this.context = context;
		this.delayMs = delayMs;
		this.log = new Logger(logTag);
	}
	
	public BluetoothToggler(Context context) {
		this(context, 1000, "BTLEToggler");
	}
	
	/**
	 * Android throws IllegalArgumentException for a receiver that is not registered; swallowing it
	 * lets both the disable-failure path and the STATE_ON branch call this without tracking
	 * registration.
	 */
	final void unregisterReceiver() {
		try {
			context.unregisterReceiver(stateReceiver);
		} catch (IllegalArgumentException e) {
		}
	}
	
	// Disables Bluetooth; the receiver turns it back on delayMs after STATE_OFF arrives.
	public final boolean toggle() {
		log.info("toggle");
		// Holding the lock across the busy check and the later flag write means two concurrent
		// calls cannot both pass the check.
		synchronized (state) {
			if (state.toggling) {
				log.error("toggle called whilst already toggling");
				return false;
			}

			BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter btAdapter = manager.getAdapter();

			if (!btAdapter.isEnabled()) {
				log.error("toggle called whilst BT is off");
				return false;
			}

			final IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			// Registered before disable() so the STATE_OFF broadcast that follows cannot go
			// unobserved.
			context.registerReceiver(stateReceiver, filter);

			if (!btAdapter.disable()) {
				log.error("toggle btAdapter.disable() returned false");
				this.unregisterReceiver();
				return false;
			}

			log.info("toggle disabling bluetooth");

			// Set only after disable() succeeds; every early return above leaves the flag false.
			state.toggling = true;
			return true;
		}
	}
	
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Used as the getIntExtra default (Integer.MIN_VALUE), so an intent without
			// EXTRA_STATE matches no real state and lands in the default branch, where it is
			// logged.
			final int BOGUS_CONSTANT = (int) 0x80000000;
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BOGUS_CONSTANT);
				switch (state) {
					case BluetoothAdapter.STATE_TURNING_OFF:
						log.info("onReceive STATE_TURNING_OFF");
						break;
					case BluetoothAdapter.STATE_OFF:
						log.info("onReceive STATE_OFF");

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								BluetoothManager manager = (BluetoothManager) BluetoothToggler.this.context.getSystemService(Context.BLUETOOTH_SERVICE);
								BluetoothAdapter btAdapter = manager.getAdapter();
								// The adapter is checked again because it may have come back on
								// during the delay; in that case only an error is logged and
								// enable() is not called.
								if (!btAdapter.isEnabled()) {
									if (btAdapter.enable()) {
										log.info("enabling bluetooth");
									} else {
										log.error("btAdapter.enable() return false");
									}
								} else {
									log.error("Unexpected state after STATE_OFF delay");
								}
							}
						}, delayMs);
						break;
					case BluetoothAdapter.STATE_TURNING_ON:
						log.info("onReceive STATE_TURNING_ON");
						break;
					case BluetoothAdapter.STATE_ON:
						log.info("onReceive STATE_ON");
						// Cleared under the same lock toggle() uses, so the next toggle() sees the
						// cycle as finished before the receiver is removed.
						synchronized (BluetoothToggler.this.state) {
							BluetoothToggler.this.state.toggling = false;
						}
						BluetoothToggler.this.unregisterReceiver();
						break;
					default:
						log.error("onReceive UNKNWON_STATE", state);
						break;
				}
			}
		}
	};
}

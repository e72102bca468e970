/*
 * Wraps BluetoothToggler.toggle() as a Runnable so it can be handed to anything that runs one; the
 * boolean result of toggle() is discarded.
 */
package unnamed;

public final class ToggleRunnable implements Runnable {
	final BluetoothToggler toggler;
	
	public ToggleRunnable(BluetoothToggler toggler) {
		this.toggler = toggler;
	}
	
	@Override
	public final void run() {
		toggler.toggle();
	}
}

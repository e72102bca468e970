/*
 * Holds the busy flag for one toggler. Both toggle() and the state receiver synchronize on this
 * object before touching the flag.
 */
package unnamed;

final class ToggleState {
	final BluetoothToggler owner;
	boolean toggling;
	
	ToggleState(BluetoothToggler owner) {
		this.owner = owner;
	}
}

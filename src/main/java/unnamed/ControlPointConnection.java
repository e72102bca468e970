package unnamed;

/**
 * Connection type that provides access to the GATT used for control point writes.
 */
public interface ControlPointConnection extends DeviceConnection {

	/**
	 * GATT whose queue ControlPointHelper enqueues writes on and then processes.
	 */
	BtleGatt getControlPoint();

}

package unnamed;

/**
 * Base class for helpers that write commands to a control point characteristic.
 */
public abstract class ControlPointHelper extends CharacteristicHelper {

	private static final Logger LOG = new Logger("ControlPointHelper");

	/**
	 * Default characteristic for the overloads that take none.
	 */
	final BleCharacteristic target;

	@SuppressWarnings("javadoc")
	public ControlPointHelper(final ControlPointConnection connection, final BleCharacteristic target) {
		// Requiring a ControlPointConnection here keeps the casts in executeWriteCommand and
		// getControlPoint valid.
		super(connection);
		this.target = target;
	}

	/** @see #executeWriteCommand(BleCharacteristic, byte[], PacketType) */
	protected final QueueResult executeWriteCommand(final BleCharacteristic characteristic, final byte data, final PacketType type) {
		return executeWriteCommand(characteristic, new byte[] { data }, type);
	}

	/**
	 * Queue a write command to the given characteristic.
	 * @param data bytes to write
	 * @return the result of queueing, or {@link QueueResult#QUEUE_DISABLED} if this helper is disabled
	 */
	protected final QueueResult executeWriteCommand(final BleCharacteristic characteristic, final byte[] data, final PacketType type) {
		QueueResult result = null;
		// A disabled helper never touches the queue and returns QUEUE_DISABLED.
		if (isEnabled()) {
			final BtleGatt gatt = ((ControlPointConnection) getConnection()).getControlPoint();
			result = gatt.queueOperation(new BtleWriteCommand(characteristic, data, type));
			// The queue is processed only when the command was accepted. A rejected result is
			// returned as-is.
			if (result.isAccepted())
				gatt.queue.updatePolling();
		} else {
			LOG.info("executeWriteCommand cannot send, helper is disabled");
			result = QueueResult.QUEUE_DISABLED;
		}
		return result;
	}

	/** Same as {@link #executeWriteCommand(BleCharacteristic, byte[], PacketType)} but always sends to the {@link #target} characteristic. */
	protected final QueueResult executeWriteCommand(final byte data, final PacketType type) {
		return executeWriteCommand(target, new byte[] { data }, type);
	}

	protected final QueueResult executeWriteCommand(final byte[] data, final PacketType type) {
		return executeWriteCommand(target, data, type);
	}

	protected final ControlPointConnection getControlPoint() {
		return (ControlPointConnection) getConnection();
	}

}

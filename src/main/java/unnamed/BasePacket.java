/*
 * Routes parsing of a control point characteristic to BasePacket2.parse with the raw bytes of the
 * characteristic's value.
 */
package unnamed;

/**
 * A packet of the power meter and trainer control point.
 */
public abstract class BasePacket extends Packet {

	protected BasePacket(PacketType type) {
		super(type);
	}

	/** The control point's value is a response: see BasePacket2. */
	public static Packet parse(BleCharacteristic characteristic) {
		return BasePacket2.parse(characteristic.value.bytes);
	}
}

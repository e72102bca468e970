/*
 * Holds a battery percentage, either read from a ByteReader or given directly.
 */
package unnamed;

/**
 * Battery level: one unsigned byte, in percent.
 */
public final class BatteryLevelPacket extends Packet {

	public final int percent;

	public BatteryLevelPacket(ByteReader reader) {
		super(PacketType.BatteryLevelPacket);
		// readUint8 yields 0 to 255, and nothing here limits the result to 100.
		this.percent = reader.readUint8();
	}

	public BatteryLevelPacket(int percent) {
		super(PacketType.BatteryLevelPacket);
		this.percent = percent;
	}

	@Override
	public String toString() {
		return "BatteryLevelPacket [percent=" + percent + "]";
	}
}

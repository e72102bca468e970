/*
 * Parses a level byte and an optional state byte from a ByteReader.
 */
package unnamed;

/**
 * Battery level state: the level as an unsigned byte, then a state byte.
 */
public final class BatteryLevelStatePacket extends Packet {

	public final int level;
	public final int state;

	public BatteryLevelStatePacket(ByteReader reader) {
		super(PacketType.LevelStatePacket);
		this.level = reader.readUint8();
		// When the reader has nothing left after the level, state becomes 0, so a one-byte value
		// still parses.
		this.state = (reader.remaining() > 0) ? reader.readUint8() : 0;
	}

	@Override
	public String toString() {
		return "LevelStatePacket [level=" + level + ", state=" + state + "]";
	}
}

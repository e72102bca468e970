/*
 * Motion packet, built either from given values or by reading a byte stream in which a leading
 * flag byte says which of three optional measurements follow. Absent measurements are stored as
 * null. The int getters turn null into 0, so use the has methods to tell a real zero from a
 * missing value.
 */
package unnamed;

public final class MacPacket extends Packet {
	public MacPacket(long timestamp, int maX, int maY, int maZ, int motionCount, int motionCountTime1024, Integer gctMs, Integer tapCount, Integer verticalOsc) {
		super(PacketType.TXMAC_Packet, timestamp);
		this.maX = maX;
		this.maY = maY;
		this.maZ = maZ;
		this.motionCount = motionCount;
		this.motionCountTime1024 = motionCountTime1024;
		this.gctMs = gctMs;
		this.tapCount = tapCount;
		this.verticalOsc = verticalOsc;
	}
	public MacPacket(ByteReader reader) {
		super(PacketType.TXMAC_Packet);
		// The read order is fixed: flags, a 3-byte time, a 1-byte count, three 2-byte axes, then
		// the optional fields in bit order, so the packet is at least 11 bytes.
		final int extraFields = reader.readUint8();
		this.motionCountTime1024 = reader.readUint24();
		this.motionCount = reader.readUint8();
		this.maX = reader.readUint16();
		this.maY = reader.readUint16();
		this.maZ = reader.readUint16();

		// Bit 0 adds a 1-byte tapCount, bit 1 a 3-byte gctMs and bit 2 a 3-byte verticalOsc. With
		// flags 0x05 the reader consumes 15 bytes and gctMs stays null.
		if ((extraFields & 1) > 0) {
			this.tapCount = reader.readUint8();
		} else {
			this.tapCount = null;
		}

		if ((extraFields & 2) > 0) {
			this.gctMs = reader.readUint24();
		} else {
			this.gctMs = null;
		}

		if ((extraFields & 4) > 0) {
			this.verticalOsc = reader.readUint24();
		} else {
			this.verticalOsc = null;
		}
	}

	public final int maX;
	public final int maY;
	public final int maZ;
	public final int motionCount;
	public final int motionCountTime1024;
	private final Integer gctMs;
	public final Integer tapCount;
	private final Integer verticalOsc;

	public final int getGctMs() {
		return gctMs != null ? gctMs.intValue() : 0;
	}

	public final int getVerticalOsc() {
		return verticalOsc != null ? verticalOsc.intValue() : 0;
	}

	public final boolean hasGctMs() {
		return gctMs != null;
	}

	public final boolean hasVerticalOsc() {
		return verticalOsc != null;
	}

	@Override
	public final String toString() {
		return "TXMAC_Packet [ma_x=" + maX + ", ma_y=" + maY + ", ma_z=" + maZ + ", motionCount=" + motionCount + ", motionCountTime1024=" + motionCountTime1024 + ", gctMs=" + gctMs
				+ ", tapCount=" + tapCount + ", verticalOsc=" + verticalOsc + "]";
	}
}

/*
 * Two packet kinds keyed by their byte values, so 0xfd is stored and looked up as -3.
 */
package unnamed;

import android.util.SparseArray;

public enum PacketType2 {
	EventPacket(0xfd),
	ResponsePacket(0xfe);

	private static final SparseArray<PacketType2> lookup = new SparseArray<PacketType2>();
	static {
		for (PacketType2 packetType : PacketType2.values()) {
			lookup.put(packetType.value, packetType);
		}
	}

	/**
	 * Returns null rather than a default when the byte matches neither kind.
	 */
	public static PacketType2 fromValue(byte value) {
		return lookup.get(value);
	}

	private final byte value;

	private PacketType2(int value) {
		this.value = (byte) value;
	}
}

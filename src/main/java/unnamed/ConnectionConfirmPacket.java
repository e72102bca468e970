/*
 * Incoming confirm packet decoded from its value bytes: byte 0 is the unsigned connection id and
 * byte 1 is the result code.
 */
package unnamed;

public final class ConnectionConfirmPacket extends Packet {
	public ConnectionConfirmPacket(byte[] valueBytes) {
		super(PacketType.WCCP_ConnectionConfirmPacket);
		this.connectionId = valueBytes[0] & 0xff;
		// The array needs at least two bytes; a code with no match becomes UNKNOWN.
		this.result = ConnectionResult.fromValue(valueBytes[1] & 0xff);
	}

	public final int connectionId;
	public final ConnectionResult result;

	@Override
	public final String toString() {
		return "WCCP_ConnectionConfirmPacket [connectionId=" + connectionId + ", result=" + result + "]";
	}
}

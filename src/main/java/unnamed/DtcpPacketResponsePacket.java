/*
 * Acknowledges a data packet by its sequence number.
 */
package unnamed;

public final class DtcpPacketResponsePacket extends DtcpPacket
{
	private final int sequence;

	public DtcpPacketResponsePacket(byte attBytes[])
	{
		super(PacketType.DTCP_PacketResponsePacket);
		// Masking with 0xff reads the byte as unsigned, giving 0 to 255 rather than -128 to 127.
		sequence = 0xff & attBytes[0];
	}

	public final String toString()
	{
		return ("DTCP_PacketResponsePacket [sequence=" + sequence + "]");
	}

}

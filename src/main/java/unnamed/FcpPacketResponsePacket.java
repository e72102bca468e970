/*
 * Acknowledges a data packet by its sequence number.
 */
package unnamed;

public final class FcpPacketResponsePacket extends FcpPacket
{
	final private byte sequence;

	public FcpPacketResponsePacket(byte attBytes[])
	{
		super(PacketType.FCP_PacketResponsePacket);
		// The byte is kept signed, so sequence values of 128 and up print as negative, unlike the
		// masked DTCP equivalent.
		sequence =  attBytes[0];
	}

	public final String toString()
	{
		return ("FCP_PacketResponsePacket [sequence=" + sequence + "]");
	}
}

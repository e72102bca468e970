/*
 * Marks a SELF_TEST_INFO notification; it stores no payload.
 */
package unnamed;

public final class FcpSelfTestInfoPacket extends FcpPacket
{
	public FcpSelfTestInfoPacket()
	{
		super(PacketType.FCP_SelfTestInfoPacket);
	}

	public final String toString()
	{
		return "FCP_SelfTestInfoPacket []";
	}
}

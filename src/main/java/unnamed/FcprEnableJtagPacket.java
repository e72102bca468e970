/*
 * Response to ENABLE_JTAG; toString reports only whether it succeeded.
 */
package unnamed;

public final class FcprEnableJtagPacket extends FcprPacket
{
	public FcprEnableJtagPacket(byte attBytes[])
	{
		super(PacketType.FCPR_EnableJTAGPacket, attBytes);
	}

	public final String toString()
	{
		return "FCPR_EnableJTAGPacket [successfull()=" + isSuccess() + "]";
	}
}

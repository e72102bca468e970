/*
 * Response to DISABLE_JTAG; toString reports only whether it succeeded.
 */
package unnamed;

public final class FcprDisableJtagPacket extends FcprPacket
{
	public FcprDisableJtagPacket(byte attBytes[])
	{
		super(PacketType.FCPR_DisableJTAGPacket, attBytes);
	}

	public final String toString()
	{
		return "FCPR_DisableJTAGPacket [successfull()=" + isSuccess() + "]";
	}
}

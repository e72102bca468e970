/*
 * Response to GOTO_NORDIC_DFU_MODE; toString reports only whether it succeeded.
 */
package unnamed;

public final class FcprGoToNordicDfuModePacket extends FcprPacket
{
	public FcprGoToNordicDfuModePacket(byte attBytes[])
	{
		super(PacketType.FCPR_GoToNordicDfuModePacket, attBytes);
	}

	public final String toString()
	{
		return "FCPR_GoToNordicDfuModePacket [successfull()=" + isSuccess() + "]";
	}
}

/*
 * This subclass only tags the packet type; result and isSuccess come from the base constructor
 * reading byte 2.
 */
package unnamed;

/**
 * Response to setting the crank length; it carries only the result.
 */
public final class SetCrankLengthPacket extends PowerMeterControlPacket {

	public SetCrankLengthPacket(byte[] value) {
		super(PacketType.CPMCPSR_SetCrankLengthPacket, value);
	}

	@Override
	public String toString() {
		return "CPMCPSR_SetCrankLengthPacket [result=" + result + "]";
	}
}

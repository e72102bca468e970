/*
 * Holds the reply to a factory calibration, with a strain tick count read from frame bytes 3-4.
 */
package unnamed;

public final class FactoryCalibratePacket extends BasePacket2 {

	public final int strainTicks;

	public FactoryCalibratePacket(ResponseCode responseCode, byte[] bytes) {
		super(PacketType.CPMCPWR_FactoryCalibratePacket, responseCode);
		// Read whatever the response code is, so the frame must hold at least five bytes.
		this.strainTicks = ByteUtils3.toUnsignedShort(bytes[3], bytes[4]);
	}

	@Override
	public final String toString() {
		return "CPMCPWR_FactoryCalibratePacket [mStrainTicks=" + strainTicks + ", getResponseCode()=" + responseCode + "]";
	}

}

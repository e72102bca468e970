/*
 * Holds three signed 16-bit accelerometer axes read from frame bytes 3-8 when the response code is
 * SUCCESS.
 */
package unnamed;

public final class ReadAccelerometerPacket extends BasePacket2 implements Accelerometer {

	private final int xAxis;
	private final int yAxis;
	private final int zAxis;

	public ReadAccelerometerPacket(ResponseCode rspCode, byte[] raw) {
		super(PacketType.CPMCPWR_ReadAccelerometerPacket, rspCode);
		if (rspCode.isSuccess()) {
			this.xAxis = ShortConverter.toSignedShort(raw[3], raw[4]);
			this.yAxis = ShortConverter.toSignedShort(raw[5], raw[6]);
			this.zAxis = ShortConverter.toSignedShort(raw[7], raw[8]);
		} else {
			// -1 on failure is also a valid signed reading, so callers must check responseCode to
			// tell a failed read from real data.
			this.xAxis = -1;
			this.yAxis = -1;
			this.zAxis = -1;
		}
	}

	@Override
	public final String toString() {
		return "CPMCPWR_ReadAcceleromoterPacket [x_axis=" + xAxis + ", y_axis=" + yAxis + ", z_axis=" + zAxis + ", getResponseCode()=" + responseCode + "]";
	}

}

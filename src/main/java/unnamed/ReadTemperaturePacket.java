/*
 * Holds a temperature taken as an unsigned byte from frame byte 3. It is read whatever the
 * response code.
 */
package unnamed;

public final class ReadTemperaturePacket extends BasePacket2 {

	public final int temperature;

	public ReadTemperaturePacket(ResponseCode responseCode, byte[] bytes) {
		super(PacketType.CPMCPWR_ReadTemperaturePacket, responseCode);
		// Masking gives 0..255; a raw 0xF0 reads as 240, not -16.
		this.temperature = bytes[3] & 0xFF;
	}

	@Override
	public final String toString() {
		return "CPMCPWR_ReadTemperaturePacket [temperature=" + temperature + ", getResponseCode()=" + responseCode + "]";
	}
}

/*
 * Holds an optional pressure and temperature, built directly or decoded from a reader.
 */
package unnamed;

public final class DwePressureTemperaturePacket extends Packet
{
	final public Double pressure;
	final public Double temperature;

	public DwePressureTemperaturePacket(long timestamp, Double pressure, Double temperature)
	{
		super(PacketType.DWE_Packet, timestamp);
		this.pressure = pressure;
		this.temperature = temperature;
	}

	public DwePressureTemperaturePacket(ByteReader byteReader)
	{
		super(PacketType.DWE_Packet);
		// Bit 0 of the flags byte marks pressure and bit 1 marks temperature; pressure is read
		// first, so the field order on the wire follows this code.
		int flags = byteReader.readUint8();
		boolean hasTemperature = (flags & 2) > 0;
		boolean hasPressure = (flags & 1) > 0;

		if (hasPressure) {
			pressure = (float) byteReader.readUint32() / 100.0;
		} else {
			pressure = null;
		}

		if (hasTemperature) {
			int t = byteReader.readUint16();
			// Raw values above 12700 have 25600 subtracted: 25500 becomes -100, so -1.0, while
			// 2500 stays and gives 25.0.
			if (t > 12700) {
				t -= 25600;
			}

			temperature = (float) t / 100.0;
		} else {
			temperature = null;
		}
	}

	public final String toString()
	{
		return "DWE_Packet" + " [pressure=" + pressure + ", temperature=" + temperature + "]";
	}

}

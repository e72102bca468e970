/*
 * Reads its single state byte through the characteristic's rewindValue, unlike its siblings, which
 * are handed a ByteReader.
 */
package unnamed;

/**
 * Battery power state: one byte of state bits.
 */
public final class BatteryPowerStatePacket extends Packet {

	public final int powerState;

	public BatteryPowerStatePacket(BleCharacteristic characteristic) {
		super(PacketType.PowerStatePacket);
		this.powerState = characteristic.rewindValue().readUint8();
	}

	@Override
	public String toString() {
		return "PowerStatePacket [powerState=" + powerState + "]";
	}
}

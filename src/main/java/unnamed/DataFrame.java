/*
 * Decodes one fixed-layout data frame from an exercise console into speed, time, power, cadence,
 * heart rate and distance. Each of bytes 4 to 18 is kept as an unsigned value, and most readings
 * pair two bytes, a larger unit and a smaller one. Which getters give a value depends on the
 * device type: a getter returns zero for any type it does not cover, and only getDistance ignores
 * the type.
 */
package unnamed;

public final class DataFrame {

	private DeviceType3 equipmentType;

	private int dataByte4;
	private int dataByte5;
	private float dataByte6;
	private float dataByte7;
	private int dataByte8;
	private int dataByte9;
	private float dataByte10;
	private float dataByte11;
	private int dataByte12;
	private int dataByte13;
	private int dataByte14;
	private int dataByte15;
	private float dataByte16;
	private float dataByte17;
	private int dataByte18;

	/**
	 * Subtracts one from each raw byte before masking to 0-255, so a raw 0x01 gives 0 and a raw
	 * 0x00 wraps to 255. It sets no device type, so every type-dependent getter returns zero.
	 */
	@Deprecated
	public DataFrame(byte[] dataBytes) {
		this.dataByte4 = ((byte) (dataBytes[4] - 1) & 255);
		this.dataByte5 = ((byte) (dataBytes[5] - 1) & 255);
		this.dataByte6 = ((byte) (dataBytes[6] - 1) & 255);
		this.dataByte7 = ((byte) (dataBytes[7] - 1) & 255);
		this.dataByte8 = ((byte) (dataBytes[8] - 1) & 255);
		this.dataByte9 = ((byte) (dataBytes[9] - 1) & 255);
		this.dataByte10 = ((byte) (dataBytes[10] - 1) & 255);
		this.dataByte11 = ((byte) (dataBytes[11] - 1) & 255);
		this.dataByte12 = ((byte) (dataBytes[12] - 1) & 255);
		this.dataByte13 = ((byte) (dataBytes[13] - 1) & 255);
		this.dataByte14 = ((byte) (dataBytes[14] - 1) & 255);
		this.dataByte15 = ((byte) (dataBytes[15] - 1) & 255);
		this.dataByte16 = ((byte) (dataBytes[16] - 1) & 255);
		this.dataByte17 = ((byte) (dataBytes[17] - 1) & 255);
		this.dataByte18 = ((byte) (dataBytes[18] - 1) & 255);
	}

	/**
	 * Takes values that are already decoded; each is masked to its low eight bits, so 256 is
	 * stored as 0 and -1 as 255.
	 */
	public DataFrame(DeviceType3 type, int byte4, int byte5, int byte6, int byte7, int byte8, int byte9, int byte10, int byte11, int byte12, int byte13, int byte14, int byte15, int byte16, int byte17, int byte18) {

		this.equipmentType = type;
		this.dataByte4 = (byte4 & 0xFF);
		this.dataByte5 = (byte5 & 0xFF);
		this.dataByte6 = (byte6 & 0xFF);
		this.dataByte7 = (byte7 & 0xFF);
		this.dataByte8 = (byte8 & 0xFF);
		this.dataByte9 = (byte9 & 0xFF);
		this.dataByte10 = (byte10 & 0xFF);
		this.dataByte11 = (byte11 & 0xFF);
		this.dataByte12 = (byte12 & 0xFF);
		this.dataByte13 = (byte13 & 0xFF);
		this.dataByte14 = (byte14 & 0xFF);
		this.dataByte15 = (byte15 & 0xFF);
		this.dataByte16 = (byte16 & 0xFF);
		this.dataByte17 = (byte17 & 0xFF);
		this.dataByte18 = (byte18 & 0xFF);
	}

	public final float getSpeed() {
		// Bike and treadmill only: byte 6 counts tens and byte 7 tenths, so 2 and 5 give 20.5.
		return this.equipmentType == DeviceType3.ICONSOLE_PLUS_TYPE_BIKE ? this.dataByte6 * 10.0F + this.dataByte7 / 10.0F : this.equipmentType == DeviceType3.IRUNNING_TYPE_TREADMILL ? this.dataByte6 * 10.0F + this.dataByte7 / 10.0F : 0.0F;
	}

	public final int getTime() {
		// Bike and iBiking only: byte 8 counts hundreds and byte 9 units, so 12 and 34 give 1234.
		return this.equipmentType == DeviceType3.ICONSOLE_PLUS_TYPE_BIKE ? this.dataByte8 * 100 + this.dataByte9 : this.equipmentType == DeviceType3.IBIKING_TYPE_BIKE ? this.dataByte8 * 100 + this.dataByte9 : 0;
	}

	public final float getPower() {
		// The two types weigh the bytes differently: with 1 and 5, a bike gives (10 + 0.5) * 1000
		// = 10500 and a treadmill gives 1 * 1000 + 5 * 10 = 1050.
		return this.equipmentType == DeviceType3.ICONSOLE_PLUS_TYPE_BIKE ? (this.dataByte10 * 10.0F + this.dataByte11 / 10.0F) * 1000.0F : this.equipmentType == DeviceType3.IRUNNING_TYPE_TREADMILL ? this.dataByte10 * 1000.0F + this.dataByte11 * 10.0F : 0.0F;
	}

	public final int getCadence() {
		return this.equipmentType == DeviceType3.ICONSOLE_PLUS_TYPE_BIKE ? this.dataByte12 * 100 + this.dataByte13 : this.equipmentType == DeviceType3.IRUNNING_TYPE_TREADMILL ? this.dataByte12 * 100 + this.dataByte13 : 0;
	}

	public final int getHeartRate() {
		// Heart rate is read for bike, treadmill and iBiking; the elliptical gets zero here, as it
		// does from every getter except distance.
		return this.equipmentType == DeviceType3.ICONSOLE_PLUS_TYPE_BIKE ? this.dataByte14 * 100 + this.dataByte15 : this.equipmentType == DeviceType3.IRUNNING_TYPE_TREADMILL ? this.dataByte14 * 100 + this.dataByte15 : this.equipmentType == DeviceType3.IBIKING_TYPE_BIKE ? this.dataByte14 * 100 + this.dataByte15 : 0;
	}

	/**
	 * Uses the same tens-and-tenths pairing as speed, from bytes 16 and 17, for every device type.
	 */
	public final float getDistance() {
		return this.dataByte16 * 10.0F + this.dataByte17 / 10.0F;
	}
}

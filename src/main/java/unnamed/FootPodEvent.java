/*
 * A running speed and cadence reading. It is decoded from an RSCM byte value, built from separate
 * values, or built empty with a timestamp. Values are boxed so that null means absent. Each getter
 * unboxes its value and throws NullPointerException when it is absent, so call the matching has
 * method first.
 */
package unnamed;

/**
 * Running speed and cadence measurement (RSCM): flags byte (bit 0 stride length present, bit 1
 * total distance present, bit 2 running), speed uint16 in 1/256 m/s, cadence uint8 per minute,
 * then stride length uint16 in cm and total distance uint32 in tenths of a metre, all little-endian.
 * Each value is optional; ANT+ stride sensors fill one value per event.
 */
public final class FootPodEvent extends Packet {

	private Integer cadence;
	private Double speed;
	private Double stride;
	private Long distance;
	/**
	 * No constructor sets this; only setStepCount does.
	 */
	private Long stepCount;
	private Boolean running;

	/**
	 * Leaves every value null, for callers that fill it through the setters.
	 */
	public FootPodEvent(long timestamp) {
		super(PacketType.RSCM_Packet, timestamp);
	}

	public FootPodEvent(byte[] b) {
		super(PacketType.RSCM_Packet);
		final int flags = b[0] & 0xFF;
		int idx = 1;
		// Java evaluates arguments left to right, so the two idx++ read byte 1 as low and byte 2
		// as high; bytes 00 03 give 768 / 256 = 3.0 m/s.
		speed = ByteUtils2.readUint16(b[idx++], b[idx++]) / 256.0;
		cadence = b[idx++] & 0xFF;
		// Optional fields follow in flag-bit order. With flags 0x05, bytes 4-5 hold the stride, no
		// distance follows, and running is true.
		if ((flags & 0x01) != 0) {
			// Centimetres to metres: bytes 96 00 give 150 / 100 = 1.5 m.
			stride = ByteUtils2.readUint16(b[idx++], b[idx++]) / 100.0;
		}
		if ((flags & 0x02) != 0) {
			// Stored unscaled, in tenths of a metre.
			distance = ByteUtils2.readUint32(b[idx++], b[idx++], b[idx++], b[idx++]);
		}
		running = (flags & 0x04) != 0;
	}

	public FootPodEvent(int cadence, int distance, float speed, float strideLength, Boolean running) {
		super(PacketType.RSCM_Packet);
		this.cadence = cadence;
		// Widened from int as given, with no scaling.
		this.distance = (long) distance;
		this.speed = (double) speed;
		this.stride = (double) strideLength;
		this.running = running;
	}

	public boolean hasStepRate() { return cadence != null; }

	public int getStepRate() { return cadence; }

	public void setCadence(int cadence) { this.cadence = cadence; }

	public boolean hasSpeed() { return speed != null; }

	/** Metres per second. */
	public double getSpeed() { return speed; }

	public void setSpeed(double speed) { this.speed = speed; }

	public boolean hasStride() { return stride != null; }

	/** Metres. */
	public double getStride() { return stride; }

	public boolean hasDistance() { return distance != null; }

	/** Tenths of a metre. */
	public long getDistance() { return distance; }

	public void setDistance(long distance) { this.distance = distance; }

	public boolean hasSteps() { return stepCount != null; }

	public long getSteps() { return stepCount; }

	public void setStepCount(long stepCount) { this.stepCount = stepCount; }

	@Override
	public String toString() {
		return "RSCM_Packet [cadence=" + cadence + ", speed=" + speed + ", stride=" + stride + ", distance="
				+ distance + ", steps=" + stepCount + ", running=" + running + "]";
	}
}

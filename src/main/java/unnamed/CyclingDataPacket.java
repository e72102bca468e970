package unnamed;

/**
 * Represents a speed and cadence data packet sent by the device.
 */
public final class CyclingDataPacket {
  private boolean hasStrideLength = false;
  private boolean hasDistance = false;

  private double strideLength = -1;
  public long distance = -1;

  public double speed = -1;           // in km/h
  public int cadence = -1;

  /**
   * Parses a measurement packet.
   *
   * @param data the raw packet.
   */
  public CyclingDataPacket(byte[] data) {
    //---[ Flags ]-------------------------------------------------------------
    this.hasStrideLength = (data[0] & 0x01) > 0;
    // Bit 0 announces stride length and bit 1 announces distance. They must be tested in this
    // order, because stride precedes distance in the payload.
    this.hasDistance = (data[0] & 0x02) > 0;
    //-------------------------------------------------------------------------

    //---[ Speed ]-------------------------------------------------------------
    int pos = 1;
    long leTmp = ByteUtils.toUnsignedShortLE(data[pos], data[pos + 1]);
    // For example, bytes 0x00 0x05 give 1280 / 256 = 5.0 m/s, which is 18 km/h.
    double kps = leTmp / 256.0; // Meters per second.
    this.speed = kps * 3.6;     // Kilometers per hour.
    pos += 2;
    //-------------------------------------------------------------------------

    //---[ Cadence ]-----------------------------------------------------------
    this.cadence = data[pos] & 0xff;
    // pos now points past the fixed fields. Each optional field advances it only when its flag is
    // set.
    pos += 1;
    //-------------------------------------------------------------------------

    //---[ Stride length ]-----------------------------------------------------
    if (this.hasStrideLength) { // Available only on some equipments.
      this.strideLength = ByteUtils.toUnsignedShortLE(data[pos], data[pos + 1]);
      pos += 2;
    }
    //-------------------------------------------------------------------------

    //---[ Distance ]----------------------------------------------------------
    if (this.hasDistance) { // Available only on some equipments.
      // distance stays -1 when bit 1 is clear. Callers that subtract it then see no change.
      this.distance = (data[pos] & 0xff) |
          (data[pos + 1] & 0xff) <<  8 |
          (data[pos + 2] & 0xff) << 16 |
          (data[pos + 3] & 0xff) << 24;
    }
    //-------------------------------------------------------------------------
  }

  /** {@inheritDoc} */@Override public final String toString() {
    return "\r\n" +
        "Cadence " + cadence + " \r\n" +
        "Speed " + speed + " \r\n" +
        "Distance " + distance + " \r\n" +
        "Stride Length " + strideLength + " \r\n" +
        "new m/s " + speed/3.6;
  }
}

/*
 * Holds wheel and crank revolution data, decoded from a byte array or passed in with a timestamp.
 * In a one-byte flags field, bit 0 marks wheel data (a 32-bit count and 16-bit ticks) and bit 1
 * marks crank data (a 16-bit count and 16-bit ticks), read in that order. Absent pairs stay null.
 * Getters turn null into -1 and the has methods test for null, so both agree.
 */
package unnamed;

@SuppressWarnings("unused")
public final class CscmPacket extends Packet implements CrankData, SensorData2 {
  /**
   * Boxed so that null marks a field the packet did not carry.
   */
  private final   Integer                   crankRevs;
  private final   Integer                   crankRevsTicks;
  private final   Long                      wheelRevs;
  private final   Integer                         wheelRevsTicks;

  /**
   * Any argument may be null to mark that field absent; values are masked only when read.
   */
  public CscmPacket(final long sensorTimestamp, final Integer crankRevs, final Integer totalTics, final Long wheelRevs, final Integer wheelRevsTicks) {
    super(PacketType.CSCM_Packet, sensorTimestamp);
    this.crankRevs              = crankRevs;
    this.crankRevsTicks         = totalTics;
    this.wheelRevs              = wheelRevs;
    this.wheelRevsTicks         = wheelRevsTicks;
  }

  public CscmPacket(final byte[] data) {
    super(PacketType.CSCM_Packet);
    int idx = 0;
    // Masking with 0xFF treats the flags byte as unsigned before its bits are tested.
    final int flags = 0xFF & (int) data[idx++];
    final boolean hasWheelRevs          = (flags & 0b01) > 0;
    final boolean hasCrankRevs          = (flags & 0b10) > 0;

    if (hasWheelRevs) {
      this.wheelRevs              = ByteUtils2.readUint32(data[idx++], data[idx++], data[idx++], data[idx++]);
      this.wheelRevsTicks         = ByteUtils2.readUint16(data[idx++], data[idx++]);
    }
    else {
      this.wheelRevs              = null;
      this.wheelRevsTicks         = null;
    }
    if (hasCrankRevs) {
      this.crankRevs              = ByteUtils2.readUint16(data[idx++], data[idx++]);
      this.crankRevsTicks         = ByteUtils2.readUint16(data[idx++], data[idx++]);
    }
    else {
      this.crankRevs              = null;
      this.crankRevsTicks         = null;
    }
  }

  @Override
  public int     getCrankRevs() {
    // Keeps the low 16 bits, so a value passed in as 65537 reads as 1.
    return this.crankRevs != null ? this.crankRevs & 0xFFFF : -1;
  }

  @Override
  public  int getMaxCrankRevs() {
    return 64_000;
  }

  @Override
  public int     getCrankRevsTicks() {
    return this.crankRevsTicks != null ? this.crankRevsTicks : -1;
  }

  @Override
  public int getMaxCrankRevsTicks() {
    return 1024;
  }

  @Override
  public long    getWheelRevs() {
    // Masked to 32 unsigned bits, so -1L passed in reads as 4294967295, and -1 remains free to
    // mean absent.
    return this.wheelRevs != null ? 0xFFFFFFFFL & this.wheelRevs : -1;
  }

  @Override
  public int getWheelRevsMax() {
    return 64_000;
  }

  @Override
  public int    getWheelRevsTicks() {
    return this.wheelRevsTicks != null ? this.wheelRevsTicks : -1;
  }

  @Override
  public int getWheelRevsTicksMax() {
    return 1024;
  }

  @Override
  public boolean hasCrankRevs() {
    return this.crankRevs != null;
  }

  @Override
  public boolean hasWheelRevs() {
    return this.wheelRevs != null;
  }

  @Override
  public String toString() {
    return "CSCM_Packet [crankRevs=" + this.crankRevs + ", crankRevsTicks_1_1024Sec=" + this.crankRevsTicks + ", wheelRevs=" + this.wheelRevs + ", wheelRevsTicks_1_1024Sec=" + this.wheelRevsTicks + "]";
  }

}

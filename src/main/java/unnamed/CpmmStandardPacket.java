/*
 * Decodes a power-measurement notification from a byte array into a CpmmStandardData holder, or
 * builds one in code through the timestamp constructor and chained setters. A 16-bit flags word
 * says which optional fields follow the signed 16-bit power value. Present fields are read in a
 * fixed order, so a cleared flag moves later fields forward. Getters and setters lock the holder
 * so a flag and its values change together; the power value is final and read without a lock.
 */
package unnamed;

@SuppressWarnings("unused")
public final class CpmmStandardPacket extends CpmmPacket {
  /**
   * Per-packet holder and lock object; every field access below synchronizes on it.
   */
  private final   CpmmStandardData data = new CpmmStandardData();
  private final   int              instantaneousPower;

  public CpmmStandardPacket(final long sensorTimestamp, final int instantaneousPower) {
    super(PacketType.CPMM_StandardPacket, sensorTimestamp);
    this.instantaneousPower = instantaneousPower;
  }

  /**
   * The array must hold every field its flags announce; a shorter one fails with
   * ArrayIndexOutOfBoundsException at data[idx++].
   */
  public CpmmStandardPacket(final byte[] data) {
    super(PacketType.CPMM_StandardPacket);
    // idx advances only over present fields, so the reads must keep this order.
    int idx = 0;
    final int flags = ByteUtils2.readUint16(data[idx++], data[idx++]);
    // Bits 0 to 11 each mark one optional field or option; higher bits are ignored.
    this.data.hasPedalPowerBalance                        = (flags &     0b0001) >   0;
    this.data.hasPedalPowerBalanceRight                   = (flags &     0b0010) >   0;
    this.data.hasAccumulatedTorque                        = (flags &     0b0100) >   0;
    // Bit 3 is not stored; it only chooses crank or wheel as the torque source below.
    final boolean isAccTorqueCrank = (flags &     0b1000) >   0;
    this.data.hasWheelRevs                                = (flags &    0b10000) >   0;
    this.data.hasCrankRevs                                = (flags &   0b100000) >   0;
    this.data.hasLeftTorqueEffectiveness                  = (flags &  0b1000000) >   0;
    this.data.hasLeftPedalSmoothness                      = (flags & 0b10000000) >   0;
    this.data.hasMaxMinPower                              = (flags &    0b100000000)   >   0;
    this.data.hasPeakTorque                               = (flags &    0b1000000000)  >   0;
    this.data.hasAverageTorque                            = (flags &    0b10000000000) >   0;
    this.data.hasSequenceNumber                           = (flags &    0b100000000000)    >   0;
    this.instantaneousPower = ByteUtils2.readInt16(data[idx++], data[idx++]);

    if (this.data.hasPedalPowerBalance) {
      // One unsigned byte in half-percent steps: 100 decodes to 50.0 and 255 to 127.5.
      this.data.pedalPowerBalancePercent = (data[idx++] & 0xFF) / 2.0f;
    } else {
      // Absent fields are zeroed, so callers check the has flags to tell a real zero from a
      // missing field.
      this.data.pedalPowerBalancePercent = 0;
    }
    if (this.data.hasAccumulatedTorque) {
      this.data.accumulatedTorque = ByteUtils2.readUint16(data[idx++], data[idx++]);
      this.data.torqueSource      = isAccTorqueCrank ? TorqueSource.CRANK : TorqueSource.WHEEL;
    }
    else {
      this.data.accumulatedTorque = 0;
      // Without accumulated torque the source is null, whereas CpmmWahooPacket always reports
      // UNKNOWN.
      this.data.torqueSource      = null;
    }
    if (this.data.hasWheelRevs) {
      // Wheel data takes six bytes: a 32-bit count, then a 16-bit tick value.
      this.data.wheelRevs       = ByteUtils2.readUint32(data[idx++], data[idx++], data[idx++], data[idx++]);
      this.data.wheelRevsTicks  = ByteUtils2.readUint16(data[idx++], data[idx++]);
    }
    else {
      this.data.wheelRevs      = 0L;
      this.data.wheelRevsTicks = 0;
    }
    if (this.data.hasCrankRevs) {
      this.data.crankRevs             = ByteUtils2.readUint16(data[idx++], data[idx++]);
      this.data.crankRevsTicks        = ByteUtils2.readUint16(data[idx++], data[idx++]);
    }
    else {
      this.data.crankRevs             = 0;
      this.data.crankRevsTicks        = 0;
    }
    if (this.data.hasLeftTorqueEffectiveness) {
      this.data.leftTorqueEffectiveness               = ByteUtils2.readInt16(data[idx++], data[idx++]);
      this.data.rightTorqueEffectiveness              = ByteUtils2.readInt16(data[idx++], data[idx++]);
    }
    else {
      this.data.leftTorqueEffectiveness = 0;
      this.data.rightTorqueEffectiveness = 0;
    }
    if (this.data.hasLeftPedalSmoothness) {
      final double left               = ByteUtils2.readInt16(data[idx++], data[idx++]);
      final double right              = ByteUtils2.readInt16(data[idx++], data[idx++]);
      // Raw values are divided by 32, so 64 gives 2.0 and -32 gives -1.0.
      this.data.leftPedalSmoothness   = left / 32.0;
      this.data.rightPedalSmoothness  = right / 32.0;
    }
    else {
      this.data.leftPedalSmoothness  = 0;
      this.data.rightPedalSmoothness = 0;
    }
    if (this.data.hasMaxMinPower) {
      // Three bytes pack two 12-bit values: the low 12 bits are maximum power and the high 12 bits
      // minimum power. For example, 0x064190 gives a maximum of 400 and a minimum of 100.
      final long lng = ByteUtils2.readUint24(data[idx++], data[idx++], data[idx++]);

      this.data.maximumPower  = (int) (lng &           0b1111_1111_1111L);
      this.data.minimumPower  = (int) (lng >> 12);
    }
    else {
      this.data.maximumPower = 0;
      this.data.minimumPower = 0;
    }
    if (this.data.hasPeakTorque) {
      this.data.peakTorque = ByteUtils2.readUint16(data[idx++], data[idx++]);
    }
    else {
      this.data.peakTorque = 0;
    }
    if (this.data.hasAverageTorque) {
      this.data.averageTorque = ByteUtils2.readUint16(data[idx++], data[idx++]);
    }
    else {
      this.data.averageTorque = 0;
    }

    if (this.data.hasSequenceNumber) {
      this.data.sequenceNumber = ByteUtils2.readUint16(data[idx++], data[idx++]);
    }
    else {
      this.data.sequenceNumber = 0;
    }
  }

  @Override
  public boolean hasPedalPowerBalanceRight() {
    synchronized (this.data) {
      return this.data.hasPedalPowerBalanceRight;
    }
  }
  @Override
  public boolean hasPedalPowerBalance() {
    synchronized (this.data) {
      return this.data.hasPedalPowerBalance;
    }
  }
  @Override
  public boolean hasCrankRevs() {
    synchronized (this.data) {
      return this.data.hasCrankRevs;
    }
  }
  @Override
  public boolean hasAccumulatedTorque() {
    synchronized (this.data) {
      return this.data.hasAccumulatedTorque;
    }
  }
  public boolean hasAverageTorque() {
    synchronized (this.data) {
      return this.data.hasAverageTorque;
    }
  }
  public boolean hasLeftTorqueEffectiveness() {
    synchronized (this.data) {
      return this.data.hasLeftTorqueEffectiveness;
    }
  }
  public boolean hasLeftPedalSmoothness() {
    synchronized (this.data) {
      return this.data.hasLeftPedalSmoothness;
    }
  }

  public boolean hasPeakTorque() {
    synchronized (this.data) {
      return this.data.hasPeakTorque;
    }
  }

  public boolean hasMaxMinPower() {
    synchronized (this.data) {
      return this.data.hasMaxMinPower;
    }
  }
  @Override
  public boolean hasWheelRevs() {
    synchronized (this.data) {
      return this.data.hasWheelRevs;
    }
  }
  public boolean hasSequenceNumber() {
    synchronized (this.data) {
      return this.data.hasSequenceNumber;
    }
  }

  @Override
  public TorqueSource getTorqueSource() {
    synchronized (this.data) {
      return this.data.torqueSource;
    }
  }

  public int     getAverageTorque() {
    synchronized (this.data) {
      return this.data.averageTorque;
    }
  }
  public int     getLeftTorqueEffectiveness() {
    synchronized (this.data) {
      return this.data.leftTorqueEffectiveness;
    }
  }
  public int     getRightTorqueEffectiveness() {
    synchronized (this.data) {
      return this.data.rightTorqueEffectiveness;
    }
  }
  public double  getLeftPedalSmoothness() {
    synchronized (this.data) {
      return this.data.leftPedalSmoothness;
    }
  }
  public double  getRightPedalSmoothness() {
    synchronized (this.data) {
      return this.data.rightPedalSmoothness;
    }
  }

  public int     getPeakTorque() {
    synchronized (this.data) {
      return this.data.peakTorque;
    }
  }

  public int getMaximumPower() {
    synchronized (this.data) {
      return this.data.maximumPower;
    }
  }
  public int getMinimumPower() {
    synchronized (this.data) {
      return this.data.minimumPower;
    }
  }
  public int     getSequenceNumber() {
    synchronized (this.data) {
      return this.data.sequenceNumber;
    }
  }

  @Override
  public float getPedalPowerBalancePercent() {
    synchronized (this.data) {
      return this.data.pedalPowerBalancePercent;
    }
  }

  @Override
  public int     getAccumulatedTorque() {
    synchronized (this.data) {
      return this.data.accumulatedTorque;
    }
  }
  @Override
  public int     getCrankRevs() {
    synchronized (this.data) {
      return this.data.crankRevs;
    }
  }
  /**
   * Constant, independent of the decoded contents, as are the other max methods below.
   */
  @Override
  public int getMaxCrankRevs() {
    return 64_000;
  }
  @Override
  public int     getCrankRevsTicks() {
    synchronized (this.data) {
      return this.data.crankRevsTicks;
    }
  }

  @Override
  public int getMaxCrankRevsTicks() {
    return 1024;
  }

  @Override
  public int     getInstantaneousPower() {
    // No lock: the field is final and set once in a constructor.
    return this.instantaneousPower;
  }

  @Override
  public long     getWheelRevs() {
    synchronized (this.data) {
      return this.data.wheelRevs;
    }
  }

  @Override
  public int getWheelRevsMax() {
    return 32000;
  }

  @Override
  public int     getWheelRevsTicks() {
    synchronized (this.data) {
      return this.data.wheelRevsTicks;
    }
  }

  @Override
  public int getWheelRevsTicksMax() {
    return 2048;
  }

  /**
   * Marks balance as present; the percent is stored as given, not halved like the decoded byte.
   */
  public CpmmStandardPacket setPedalPowerBalance(final boolean isRight, final float pedalPowerBalance) {
    synchronized (this.data) {
      this.data.hasPedalPowerBalance          = true;
      this.data.hasPedalPowerBalanceRight     = isRight;
      this.data.pedalPowerBalancePercent      = pedalPowerBalance;
      return this;
    }
  }

  /**
   * Keeps only the low 16 bits, matching the decoded field width; 70000 becomes 4464.
   */
  public CpmmStandardPacket setAccumulatedTorque(final int accumulatedTorque, final TorqueSource torqueSource) {
    synchronized (this.data) {
      this.data.hasAccumulatedTorque             = true;
      this.data.accumulatedTorque                = 0xFFFF & accumulatedTorque; // 16bit
      this.data.torqueSource                     = torqueSource;
      return this;
    }
  }
  /**
   * Sets the flag along with the values; this setter and setWheelRevs mask nothing and check no
   * range.
   */
  public CpmmStandardPacket setCrankRevs(final int crankRevs, final int totalTicks) {
    synchronized (this.data) {
      this.data.hasCrankRevs          = true;
      this.data.crankRevs             = crankRevs;
      this.data.crankRevsTicks        = totalTicks;
      return this;
    }
  }
  public CpmmStandardPacket setWheelRevs(final long wheelRevs, final int totalTicks) {
    synchronized (this.data) {
      this.data.hasWheelRevs          = true;
      this.data.wheelRevs             = wheelRevs;
      this.data.wheelRevsTicks        = totalTicks;
      return this;
    }
  }

  /**
   * Prints only the power value, none of the holder's fields.
   */
  @Override
  public String toString() {
    return "CPMMS_Packet [instantaniousPowerWatts=" + this.instantaneousPower + "]";
  }
}

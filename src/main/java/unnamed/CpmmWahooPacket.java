/*
 * Decodes a shorter power-measurement layout into a CpmmWahooData holder, or builds one with the
 * timestamp constructor and chained setters. A 16-bit flags word uses bits 0 to 3 for pedal
 * balance, accumulated torque, wheel data and crank data. When present, these follow the signed
 * 16-bit power value in that order. Accessors lock the holder, the power value is final, the
 * torque source is always UNKNOWN and the limits are constants.
 */
package unnamed;

public final class CpmmWahooPacket extends CpmmPacket {
  /**
   * Holder and lock object for all decoded fields.
   */
  private final   CpmmWahooData                   data = new CpmmWahooData();
  private final   int                             instantaneousPower;

  public CpmmWahooPacket(final long sensorTimestamp, final int instantaneousPower) {
    super(PacketType.CPMM_WahooPacket, sensorTimestamp);
    this.instantaneousPower = instantaneousPower;
  }

  public CpmmWahooPacket(final byte[] data) {
    super(PacketType.CPMM_WahooPacket);
    // idx skips absent fields, so each read's position depends on the flags before it. An array
    // shorter than the flags announce fails with ArrayIndexOutOfBoundsException.
    int idx = 0;
    final int flags = ByteUtils2.readUint16(data[idx++], data[idx++]);
    this.data.hasPedalPowerBalance               = (flags &     0b0001) >   0;
    this.data.hasAccumulatedTorque               = (flags &     0b0010) >   0;
    this.data.hasWheelRevs                       = (flags &     0b0100) >   0;
    this.data.hasCrankRevs                       = (flags &     0b1000) >   0;

    this.instantaneousPower = ByteUtils2.readInt16(data[idx++], data[idx++]);

    if (this.data.hasPedalPowerBalance) {
      // Half-percent steps: byte 150 gives 75.0.
      this.data.pedalPowerBalancePercent = (data[idx++] & 0xFF) / 2.0f;
    } else {
      this.data.pedalPowerBalancePercent = 0;
    }
    if (this.data.hasAccumulatedTorque) {
      this.data.accumulatedTorque = ByteUtils2.readUint16(data[idx++], data[idx++]);
    }
    else {
      // Absent fields read as zero; the has flags tell that apart from a real zero.
      this.data.accumulatedTorque = 0;
    }
    if (this.data.hasWheelRevs) {
      // Six bytes: a 32-bit wheel count, then a 16-bit tick value.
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
  }

  @Override
  public boolean hasPedalPowerBalanceRight() {
    synchronized (this.data) {
      return this.data.hasPedalPowerBalance;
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
  @Override
  public boolean hasWheelRevs() {
    synchronized (this.data) {
      return this.data.hasWheelRevs;
    }
  }

  /**
   * This layout carries no crank-or-wheel bit, so no source is decoded.
   */
  @Override
  public TorqueSource getTorqueSource() {
    return TorqueSource.UNKNOWN;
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
  @Override
  public int getMaxCrankRevs() {
    return 32_000;
  }
  @Override
  public int     getCrankRevsTicks() {
    synchronized (this.data) {
      return this.data.crankRevsTicks;
    }
  }

  @Override
  public int getMaxCrankRevsTicks() {
    return 2048;
  }

  /**
   * No lock is needed for a final field.
   */
  @Override
  public int     getInstantaneousPower() {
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
   * Stores the percent as given, without the halving the decoder applies.
   */
  public CpmmWahooPacket setPedalPowerBalance(final float pedalPowerBalance) {
    synchronized (this.data) {
      this.data.hasPedalPowerBalance          = true;
      this.data.pedalPowerBalancePercent      = pedalPowerBalance;
      return this;
    }
  }

  /**
   * Masks to 16 bits like the decoded field: 65537 becomes 1.
   */
  public CpmmWahooPacket setAccumulatedTorque(final int accumulatedTorque) {
    synchronized (this.data) {
      this.data.hasAccumulatedTorque             = true;
      this.data.accumulatedTorque                = 0xFFFF & accumulatedTorque; // 16bit
      return this;
    }
  }
  /**
   * Sets the flag and stores the values unmasked; setWheelRevs works the same way.
   */
  public CpmmWahooPacket setCrankRevs(final int crankRevs, final int totalTicks) {
    synchronized (this.data) {
      this.data.hasCrankRevs          = true;
      this.data.crankRevs             = crankRevs;
      this.data.crankRevsTicks        = totalTicks;
      return this;
    }
  }
  public CpmmWahooPacket setWheelRevs(final long wheelRevs, final int totalTicks) {
    synchronized (this.data) {
      this.data.hasWheelRevs          = true;
      this.data.wheelRevs             = wheelRevs;
      this.data.wheelRevsTicks        = totalTicks;
      return this;
    }
  }

  /**
   * Includes the holder's own toString, which lists every field.
   */
  @Override
  public String toString() {
    return "CPMMW_Packet [instantaneousPowerWatts=" + this.instantaneousPower + ", mMustLock=" + this.data + "]";
  }
}

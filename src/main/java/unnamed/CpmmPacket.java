/*
 * Abstract base for power-measurement packets that adds balance, accumulated torque, torque source
 * and power accessors on top of Packet, CrankData and SensorData2, with constructors passing
 * through the packet type and optional timestamp.
 */
package unnamed;

public abstract class CpmmPacket extends Packet implements CrankData, SensorData2 {
  public CpmmPacket(final PacketType packetType) {
    super(packetType);
  }
  public CpmmPacket(final PacketType packetType, final long sensorTimestamp) {
    super(packetType, sensorTimestamp);
  }
  public abstract boolean hasPedalPowerBalance();

  public abstract boolean hasPedalPowerBalanceRight();

  public abstract boolean hasAccumulatedTorque();
  public abstract int getAccumulatedTorque();
  public abstract TorqueSource getTorqueSource();
  public abstract int getInstantaneousPower();
  public abstract float getPedalPowerBalancePercent();
}

package unnamed;

/**
 * The result of a trainer's spindown (PacketType.CPMCPW_SpindownResultPacket), as TrainerController
 * reports it.
 */
public interface SpindownResult {

	float getDistance();

	float getSpeed();

	int getCadence();
}

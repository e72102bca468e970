/*
 * Marker packet tagged with its packet type; it has no fields, so toString is fixed.
 */
package unnamed;

/**
 * A value of the scale control point; it carries no fields.
 */
public final class ScaleControlPointPacket extends Packet {

	public ScaleControlPointPacket() {
		super(PacketType.ScaleControlPointPacket);
	}

	@Override
	public String toString() {
		return "ScaleControlPointPacket";
	}
}

/*
 * Handles packets only through CrankWheelRevsManager, adding no decoding or listeners of its own.
 */
package unnamed;

public class GenericHelper extends CrankWheelRevsManager {

	@SuppressWarnings("javadoc")
	public GenericHelper(final DeviceConnection connection) {
		super(connection);
	}

	@Override
	public final void handlePacket(final Packet packet) {
		super.handlePacket(packet);
	}

}

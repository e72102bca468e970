/*
 * Maps byte 3 of a mode reply to a BikeMode. Values 0 to 5 each select a mode, and any other value
 * leaves the field null. So readers of bikeTrainerMode must handle null.
 */
package unnamed;

public final class ReadModePacket extends BasePacket2 {

	public final BikeMode bikeTrainerMode;

	public ReadModePacket(ResponseCode responseCode, byte[] bytes) {
		super(PacketType.CPMCPWR_ReadModePacket, responseCode);
		// Masked to 0..255 so a byte such as 0xFF reaches the default branch as 255, not -1.
		switch( bytes[3] & 0xFF ) {
		case 0:
			this.bikeTrainerMode = BikeMode.NONE;
			break;
		case 1:
			this.bikeTrainerMode = BikeMode.STANDARD;
			break;
		case 2:
			this.bikeTrainerMode = BikeMode.ERG;
			break;
		case 3:
			this.bikeTrainerMode = BikeMode.SIM;
			break;
		case 4:
			this.bikeTrainerMode = BikeMode.RESISTANCE;
			break;
		case 5:
			this.bikeTrainerMode = BikeMode.FTP;
			break;
		default:
			this.bikeTrainerMode = null;
			break;
		}
	}

	@Override
	public final String toString() {
		return "CPMCPWR_ReadModePacket [bikeTrainerMode=" + bikeTrainerMode + ", getResponseCode()=" + responseCode + "]";
	}

}

/*
 * Holds a firmware revision string and which firmware side it names. A plain string is kept as
 * given, with side UNKNOWN. Characteristic text is normalised: the side suffix is split off into
 * revisionSide.
 */
package unnamed;

import java.util.Locale;

public final class FirmwareRevisionPacket extends Packet {
    public final String firmwareRevision;
    private final String rawRevision;
    public final FirmwareSide revisionSide;

    public FirmwareRevisionPacket(String rawRevision) {
        super(PacketType.FirmwareRevisionPacket);
        this.rawRevision = rawRevision;
        this.revisionSide = FirmwareSide.UNKNOWN;
        this.firmwareRevision = this.rawRevision;
    }

    public FirmwareRevisionPacket(BleCharacteristic characteristic) {
        super(PacketType.FirmwareRevisionPacket);
        FirmwareSide firmwareSide = FirmwareSide.UNKNOWN;
        // Trims, then strips all leading zeros, even those before a dot: " 01.2.B " becomes
        // "1.2.B", and "00.5.a" becomes ".5.a".
        this.rawRevision = characteristic.getValueString().trim().replaceFirst("^0*", "");
        if (this.rawRevision.toLowerCase(Locale.US).endsWith(".a")) {
            firmwareSide = FirmwareSide.A_SIDE;
        } else if (this.rawRevision.toLowerCase(Locale.US).endsWith(".b")) {
            firmwareSide = FirmwareSide.B_SIDE;
        }
        this.revisionSide = firmwareSide;
        // Removes the side suffix in any case, then restores a lost leading zero. "1.2.B" gives
        // "1.2", and ".5.a" gives ".5" and then "0.5".
        this.firmwareRevision = this.rawRevision.replaceAll("(?i)\\.a$", "")
                .replaceAll("(?i)\\.b$", "")
                .replaceAll("^\\.", "0.");
    }

    @Override
    public final String toString() {
        // Prints rawRevision, suffix included, under the firmwareRevision label.
        return "FirmwareRevisionPacket [firmwareRevision=" + this.rawRevision + "]";
    }
}

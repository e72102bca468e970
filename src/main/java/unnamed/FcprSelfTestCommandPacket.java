/*
 * Represents a self-test reply that carries only the status decoded by FcprPacket, which toString
 * reports through isSuccess.
 */
package unnamed;

public final class FcprSelfTestCommandPacket extends FcprPacket {

    public FcprSelfTestCommandPacket(byte[] data) {
        super(PacketType.FCPR_SelfTestCommandPacket, data);
    }

    @Override
    final public String toString() {
        return "FCPR_SelfTestCommandPacket [successfull()=" + isSuccess() + "]";
    }
}

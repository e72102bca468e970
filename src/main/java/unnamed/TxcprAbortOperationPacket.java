/*
 * Response to an abort that holds only its response code. The static getOpcode gives the
 * AbortOperation op code byte without needing an instance.
 */
package unnamed;

public final class TxcprAbortOperationPacket extends ResponsePacket {

    protected TxcprAbortOperationPacket(ResponseCode2 responseCode2) {
        super(PacketType.TXCPR_AbortOperationPacket, responseCode2);
    }

    public static byte getOpcode() {
        return OpCode.AbortOperation.code;
    }

    @Override
    final public String toString() {
        return "TXCPR_AbortOperationPacket [getRspCode()=" + responseCode + "]";
    }
}

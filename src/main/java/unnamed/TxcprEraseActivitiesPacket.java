/*
 * Response to an erase-activities request that carries only the response code kept by
 * ResponsePacket.
 */
package unnamed;

public final class TxcprEraseActivitiesPacket extends ResponsePacket {

    public TxcprEraseActivitiesPacket(ResponseCode2 rspCode) {
        super(PacketType.TXCPR_EraseActivitiesPacket, rspCode);
    }

    @Override
    final public String toString() {
        return "TXCPR_EraseActivitiesPacket [getRspCode()=" + responseCode + "]";
    }
}

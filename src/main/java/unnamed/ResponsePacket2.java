/*
 * Base for parsed responses; parse passes a connectionId of -1 whenever the response code is not
 * SUCCESS.
 */
package unnamed;

public class ResponsePacket2 extends WccpPacket {
	public final ResponseCode3 responseCode;
	public final int connectionId;

	public ResponsePacket2(PacketType packetType, ResponseCode3 responseCode, int connectionId) {
		super(packetType);
		this.responseCode = responseCode;
		this.connectionId = connectionId;
	}
}

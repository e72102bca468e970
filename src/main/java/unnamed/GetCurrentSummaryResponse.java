/*
 * Reads a get-current-summary reply into a format byte and a current-session summary.
 */
package unnamed;

public final class GetCurrentSummaryResponse extends ResponsePacket {

	private final int format;

	// null when no summary was returned
	public final SessionSummary summary;

	public GetCurrentSummaryResponse( ResponseCode2 rspCode, ByteReader reader ) {

		super( PacketType.TXCPR_GetCurrentSummaryPacket, rspCode );
		if( isSuccess() ) {
			format = reader.readUInt8();
			// A successful reply may end after the format byte, which leaves summary null.
			if( reader.remaining() > 0 ) {
				summary = SessionSummary.createCurrentSession( format, reader );
			} else {
				summary = null;
			}
		} else {
			// -1 marks that no format byte was read because the reply was not a success.
			format = -1;
			summary = null;
		}
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_GetCurrentSummaryPacket ["
				+ "format=" + format
				+ ", summary=" + summary
				+ ", getRspCode()=" + responseCode
				+ "]";
	}
}

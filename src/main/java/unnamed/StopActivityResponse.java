/*
 * Reads a stop-activity reply into a format byte and the summary of the stopped session.
 */
package unnamed;

public final class StopActivityResponse extends ResponsePacket {

	private final int format;
	public final SessionSummary summary;

	public StopActivityResponse( ResponseCode2 rspCode, ByteReader reader ) {

		super( PacketType.TXCPR_StopActivityPacket, rspCode );

		if( isSuccess() ) {
			format = reader.readUInt8();
			// A successful reply may end after the format byte, which leaves summary null.
			if( reader.remaining() > 0 ) {
				summary = SessionSummary.createSummary( format, reader );
			} else {
				summary = null;
			}
		} else {
			// -1 marks that no format byte was read.
			format = -1;
			summary = null;
		}
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_StopActivityPacket ["
				+ "format=" + format
				+ ", summary=" + summary
				+ ", getRspCode()=" + responseCode
				+ "]";
	}
}

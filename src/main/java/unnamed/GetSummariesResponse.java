/*
 * Reads a get-summaries reply into a summary format and a 16-bit summary count.
 */
package unnamed;

public final class GetSummariesResponse extends ResponsePacket {

	public final int format;
	public final int summaryCount;

	public GetSummariesResponse( ResponseCode2 rspCode, ByteReader reader ) {

		super( PacketType.TXCPR_GetSummariesPacket, rspCode );

		if( isSuccess() ) {
			format = reader.readUInt8();
			summaryCount = reader.readUInt16();
		} else {
			// Both fields are set to -1 on failure, which no unsigned read can produce.
			format = -1;
			summaryCount = -1;
		}
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_GetSummariesPacket ["
				+ "format=" + format
				+ ", summaryCount=" + summaryCount
				+ ", getRspCode()=" + responseCode
				+ "]";
	}

	/**
	 * Lets callers match a request byte to this reply type.
	 */
	public static byte getOpCode() {

		return OpCode.GetSummaries.code;
	}
}

/*
 * Reads a get-dump reply: the dump size in bytes on success, or -1.
 */
package unnamed;

public final class GetDumpResponse extends ResponsePacket {

	private final long dumpSizeBytes;

	public GetDumpResponse( ResponseCode2 rspCode, ByteReader reader ) {

		super( PacketType.TXCPR_GetDumpPacket, rspCode );

		if( isSuccess() ) {
			// The size is read as unsigned 32 bits, so it fits in the long without going negative.
			dumpSizeBytes = reader.readUInt32();
		} else {
			dumpSizeBytes = -1;
		}
	}

	//
	// Object
	//

	@Override
	public final String toString() {

		return "TXCPR_DumpAllStoragePacket ["
				+ "dumpSizeBytes=" + dumpSizeBytes
				+ ", getRspCode()=" + responseCode
				+ "]";
	}
}

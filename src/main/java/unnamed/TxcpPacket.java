/*
 * Base for device packets, dispatching each incoming byte stream on its leading type byte: one
 * type goes to the event parser and the other to the response decoder.
 */
package unnamed;

public abstract class TxcpPacket extends Packet {

	protected TxcpPacket( PacketType packetType ) {

		super( packetType );
	}

	private static final Logger log = new Logger( "TXCP_Packet" );

	/**
	 * Returns null for an unknown type byte. Otherwise the rest of the same reader is passed to
	 * the matching parser.
	 */
	public static TxcpPacket decode( final ByteReader reader ) {

		TxcpPacket packet = null;

		// type code
		final byte typeCodeByte = ( byte ) reader.readUInt8();
		final PacketType2 type = PacketType2.fromValue( typeCodeByte );
		if( type == null ) {
			log.error( "create invalid type code", typeCodeByte );
		} else {
			switch( type ) {
				case EventPacket:
					packet = TxcpePacket.parse( reader );
					break;
				case ResponsePacket:
					packet = ResponsePacket.decodeResponse( reader );
					break;
				default:
					// Reached only if a PacketType2 constant is added without a case.
					throw new AssertionError( "Unexpected type code " + type );
			}
		}

		return packet;
	}
}

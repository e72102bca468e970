/*
 * Common base for command replies, holding the response code and dispatching on the op code.
 * decodeResponse reads the op code and response code from the reader, then passes the same reader
 * to the matching subclass constructor to read the rest.
 */
package unnamed;

public abstract class ResponsePacket extends TxcpPacket {

	/**
	 * Set once per reply. Subclasses test it through isSuccess before reading optional fields.
	 */
	final ResponseCode2 responseCode;

	protected ResponsePacket( PacketType packetType, ResponseCode2 responseCode ) {

		super( packetType );
		this.responseCode = responseCode;
	}

	public final boolean isSuccess() {

		return ( responseCode == ResponseCode2.Success );
	}

	private static final Logger log = new Logger( "TXCPR_Packet" );

	/**
	 * Returns null when the op code or response code byte is not recognised. Otherwise it returns
	 * one reply object, built by the case for that op code.
	 */
	public static ResponsePacket decodeResponse( final ByteReader reader ) {

		ResponsePacket responsePacket = null;

		reader.skip();

		// op code
		final byte opCodeByte = ( byte ) reader.readUInt8();
		final OpCode opCode = OpCode.fromCode( opCodeByte );
		if( opCode == null ) {
			log.error( "create invalid op code", opCodeByte );
		} else {

			// response code
			final byte responseCodeByte = ( byte ) reader.readUInt8();
			final ResponseCode2 responseCode = ResponseCode2.fromCode( responseCodeByte );
			if( responseCode == null ) {
				log.error( "create invalid rsp code", responseCodeByte );
			} else {
				// Each of the 18 OpCode constants has a case. Replies built without the reader
				// read no bytes after the response code.
				switch( opCode ) {

					case AbortOperation:
						responsePacket = new TxcprAbortOperationPacket( responseCode );
						break;
					case GetDump:
						responsePacket = new GetDumpResponse( responseCode, reader );
						break;
					case EraseActivities:
						responsePacket = new TxcprEraseActivitiesPacket( responseCode );
						break;
					case GetActivity:
						responsePacket = new TxcprGetActivityPacket( responseCode, reader );
						break;
					case GetSummaries:
						responsePacket = new GetSummariesResponse( responseCode, reader );
						break;
					case StopActivity:
						responsePacket = new StopActivityResponse( responseCode, reader );
						break;
					case GetActivityCalibration:
						responsePacket = new TxcprGetActivityCalibrationPacket( responseCode, reader );
						break;
					case GetActivityType:
						responsePacket = new GetActivityTypeResponse( responseCode, reader );
						break;
					case GetAppConfig:
						responsePacket = new GetAppConfigResponse( responseCode, reader );
						break;
					case GetCurrentSummary:
						responsePacket = new GetCurrentSummaryResponse( responseCode, reader );
						break;
					case GetDeviceTime:
						responsePacket = new GetDeviceTimeResponse( responseCode, reader );
						break;
					case Vibrate:
						responsePacket = new VibrateResponse( responseCode );
						break;
					case ResetActivityCalibration:
						responsePacket = new ResetActivityCalibrationResponse( responseCode, reader );
						break;
					case ResetAppConfig:
						responsePacket = new ResetAppConfigResponse( responseCode );
						break;
					case SetActivityCalibration:
						responsePacket = new SetActivityCalibrationResponse( responseCode, reader );
						break;
					case SetActivityType:
						responsePacket = new SetActivityTypeResponse( responseCode, reader );
						break;
					case SetAppConfig:
						responsePacket = new SetAppConfigResponse( responseCode, reader );
						break;
					case SetDeviceTime:
						responsePacket = new SetDeviceTimeResponse( responseCode );
						break;
					default:
						// Reached only if an OpCode constant is added without a matching case.
						throw new AssertionError( "Unexpected op code " + opCode );
				}
			}
		}

		return responsePacket;
	}
}

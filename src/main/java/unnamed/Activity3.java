/*
 * Decodes a stored activity record from raw bytes into a session summary plus a list of per-sample
 * datums. decode reads a one-byte summary format and a summary, and checks a 16-bit CRC over those
 * header bytes. It then reads a recording scheme and interval, and unpacks checksummed blocks of
 * three-byte samples until only the footer remains. The footer gives a count of samples to drop
 * from the end. Header, scheme or summary failures give null, while a bad block or a bad footer
 * checksum only drops that part.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Activity3 implements Decodable {

	private static final Logger log = new Logger( "TXCP_Activity" );

	/**
	 * Source of the timestamp shown by toString; decode passes the parsed summary here.
	 */
	private final TimestampSource summaryHeader;
	/**
	 * Decoded samples in session order, all of them Datum objects built by decode.
	 */
	private final List<Object> datums;

	/**
	 * Private so that instances come only from decode, after every check has passed.
	 */
	private Activity3(
			final TimestampSource summaryHeader,
			final List<Object> datums ) {

		this.summaryHeader = summaryHeader;

		// unmodifiable list
		this.datums = Collections.unmodifiableList( datums );
	}

	@Override
	public final String toString() {

		return "TXCP_Activity ["
				+ "summary=" + summaryHeader.getTimestamp()
				+ ", datums=" + datums.size()
				+ "]";
	}

	/**
	 * Returns null when the summary fails to parse, the block data runs into the footer, or the
	 * CRC or recording scheme check fails.
	 */
	public static Activity3 decode( final byte[] data ) {

		final ByteReader input = new ByteReader( data );
		Activity3 activity = null;
		final int inputStartIdx = input.position;

		// 1-byte type
		final int summaryFormat = input.readUInt8();
		log.info( "decode summaryFormat", summaryFormat );

		final SessionSummary summary;
		try {
			summary = SessionSummary.createSummary( summaryFormat, input );
			log.info( "decode summary", summary );
		} catch( Exception e ) {
			log.error( "decode failed to parse TXCP_Summary" );
			e.printStackTrace();
			return null;
		}

		// 2-byte summary header CRC
		final int summaryHeaderLen = input.position - inputStartIdx;
		log.debug( "decode summaryHeaderLen", summaryHeaderLen );
		final int summaryHeaderCrc = input.readUInt16();
		final byte[] summaryHeaderData = Arrays.copyOfRange(
				input.buffer,
				0,
				summaryHeaderLen );
		log.debug( "decode summaryHeaderData", Arrays.toString( summaryHeaderData ) );
		final Crc16Accumulator crc16Accumulator = new Crc16Accumulator();
		// CRC-16 update for each header byte
		for( final byte b : summaryHeaderData ) {
			// Each byte is folded into the 16-bit register by a byte swap, an XOR of the input
			// byte, and three shift-and-XOR steps, each masked back to 16 bits.
			crc16Accumulator.crc = ( crc16Accumulator.crc >>> 8 | crc16Accumulator.crc << 8 ) & 0xffff;
			crc16Accumulator.crc ^= b & 0xff;
			crc16Accumulator.crc ^= ( crc16Accumulator.crc & 0xff ) >> 4;
			crc16Accumulator.crc ^= crc16Accumulator.crc << 12 & 0xffff;
			crc16Accumulator.crc ^= ( crc16Accumulator.crc & 0xff ) << 5 & 0xffff;
		}
		final int calcCrc = crc16Accumulator.crc & 0xffff & 0xffff;
		if( summaryHeaderCrc != calcCrc ) {
			log.error( "decode summaryHeaderData CRC failed rcvd=", summaryHeaderCrc, "calc=", calcCrc );
		} else {

			// the rest is all block data

			// 1-byte recording scheme
			final int recordingScheme = input.readUInt8();
			log.debug( "decode recordingScheme", recordingScheme );
			if( recordingScheme != 0 ) {
				log.error( "decode unexpected recordingScheme", recordingScheme );
			} else {

				// recording interval
				final int recordingIntervalSec = input.readUInt8();
				log.debug( "decode recordingIntervalSec", recordingIntervalSec );

				// current time
				long currentTimeSec = (long) summary.startTime.seconds();
				log.debug( "decode startTimeSec", currentTimeSec );

				final List<Object> datums = new ArrayList<Object>();

				for( ;; ) {

					// stop, we've reached the footer
					if( input.remaining() <= 3 ) {
						break;
					}

					// each block
					{
						final List<Object> blockDatums = new ArrayList<Object>();

						long datumsUnpacked = 0;

						// each datum
						final int blockStartIdx = input.position;
						for( ;; ) {

							// number of bytes left to decode, but don't decode the footer
							final int bytesLeftBeforeDataFooter = input.remaining() - 3;
							if( bytesLeftBeforeDataFooter <= 0 ) {
								log.error( "decode zero or negative bytesLeftBeforeDataFooter" );
								return null;
							} else if( bytesLeftBeforeDataFooter == 1 ) {
								// don't bother decoding this last datum, we need a checksum byte
								log.debug( "decode 1 bytesLeftBeforeDataFooter get outta here" );
								break;
							}

							Datum datum;
							if( recordingScheme == 0 ) {
								final int flags = input.readUInt8();
								final int hrInBpm = input.readUInt8();
								final int scalar7Nms = input.readUInt8();
								// The time is in milliseconds; with a start of 100 s and an
								// interval of 2 s, samples are stamped 100000, 102000, 104000 and
								// so on. Bit 0 of the flags becomes the boolean.
								datum = new Datum( currentTimeSec * 1000, hrInBpm, scalar7Nms,
										( flags & 0x01 ) > 0 );
							} else {
								log.error( "decode recordingScheme is not supported" );
								return null;
							}
							currentTimeSec += recordingIntervalSec;

							blockDatums.add( datum );
							datumsUnpacked++;
							// A block holds at most 50 samples, or 150 bytes, before its checksum
							// byte.
							if( datumsUnpacked >= 50 ) {
								log.info( "decode datumsUnpacked", datumsUnpacked, "block done" );
								break;
							}
						}

						// check the block checksum
						int calcChecksum = 101;
						{
							final int blockEndIdx = input.position;
							for( int idx = blockStartIdx; idx < blockEndIdx; idx++ ) {
								calcChecksum += input.buffer[ idx ];
							}
							calcChecksum = calcChecksum & 0xff;
						}
						final int rcvdChecksum = input.readUInt8();
						// A block with a bad checksum is left out, but decoding goes on with the
						// next block.
						if( calcChecksum != rcvdChecksum ) {
							log.error( "decode block checksum failed rcvd=", rcvdChecksum, "calc", calcChecksum );
						} else {
							datums.addAll( blockDatums );
						}
					}
				}

				// decode discardCount
				{
					int discardCount = input.readUInt16();

					// decode discardCount checksum
					final int discardCountChecksum = input.readUInt8();
					// The check is the low byte plus the high byte plus 101, masked: a count of
					// 0x0102 gives (258 + 1 + 101) & 0xff = 104. On a mismatch the count is
					// treated as zero.
					final int discardCountCalcChecksum = ( ( discardCount >> 0 )
							+ ( discardCount >> 8 ) + (
							101 ) ) & 0xff;
					if( discardCountCalcChecksum != discardCountChecksum ) {
						discardCount = 0;
						log.error( "decode discardCount checksum failed rcvd=", discardCountChecksum,
								"calc=", discardCountCalcChecksum );
					}

					log.info( "decode discardCount", discardCount );

					// discard datums from the end of the session
					if( discardCount > 0 && datums.size() > discardCount ) {
						final List<Object> adjustedDatums =
								new ArrayList<Object>( datums.subList( 0, datums.size() - discardCount ) );
						log.warn( "decode discarding", discardCount, "datums from end of session" );

						datums.clear();
						datums.addAll( adjustedDatums );
						adjustedDatums.clear();
					}
				}

				activity = new Activity3( summary, datums );
			}
		}

		return activity;
	}
}

/*
 * Response carrying the image size the device reports it has received.
 */
package unnamed;

public final class DfuReportReceivedSizePacket extends DfuPacket
{
	final private long reportedImageSize;

	public DfuReportReceivedSizePacket(byte attBytes[])
	{
		super(PacketType.DFUCPR_ReportReceivedSizePacket, attBytes);
		
		// Bytes 2 to 5 are read only on success; otherwise the size is -1, a value no unsigned
		// 32-bit size can take.
		if ( isSuccess() ) { 
			reportedImageSize = ByteUtils2.toUint32(attBytes[2], attBytes[3], attBytes[4], attBytes[5]);			
		}
		else {
			reportedImageSize = -1;
		}
	}

	public final String toString()
	{
		return "DFUCPR_ReportReceivedSizePacket [mReportedImageSize=" + reportedImageSize + ", getRspCode()=" + rspCode + "]";
	}

}

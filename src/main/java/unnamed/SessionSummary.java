/*
 * Session record read from a byte stream in one of three layouts. A factory chooses the layout
 * from a version number, then the constructor reads the fields in order. Both factories throw
 * AssertionError for versions they do not list. The start time doubles as the record's timestamp.
 */
package unnamed;

public final class SessionSummary implements TimestampSource {
	public static SessionSummary createSummary(int version, ByteReader reader) {
		switch (version) {
		case 0:
			return new SessionSummary(SessionSummaryFormat.SESSION_SUMMARY_0, reader);
		default:
			throw new AssertionError("Unexpected session summary format " + version);
		}
	}

	public static SessionSummary createCurrentSession(int version, ByteReader reader) {
		final SessionSummary summary;
		switch (version) {
		case 0:
			summary = new SessionSummary(SessionSummaryFormat.CURRENT_SESSION_0, reader);
			break;
		case 1:
			summary = new SessionSummary(SessionSummaryFormat.CURRENT_SESSION_1, reader);
			break;
		default:
			throw new AssertionError("Unexpected session summary format " + version);
		}
		return summary;
	}

	final Timestamp2 startTime;
	private final Duration duration;
	private final MeasureMode activityType;
	private final AngularVelocity avgHeartrate;
	private final int motionCount;

	private SessionSummary(SessionSummaryFormat format, ByteReader reader) {
		// The reads must stay in this order; the discarded 3-byte field keeps the reader lined up
		// with the fields after it.
		this.startTime = Timestamp2.fromSeconds(reader.readUint32());
		// A 16-bit count caps the duration at 65535 seconds, just over 18 hours.
		this.duration = Duration.fromSeconds((double) reader.readUint16());
		reader.readUint24(); // read and discarded
		this.activityType = MeasureMode.fromCode(reader.readUint8());
		switch (format) {
		// CURRENT_SESSION_0 ends after the activity byte, 10 bytes in total; a null heart rate and
		// a motionCount of -1 mark the fields it lacks.
		case CURRENT_SESSION_0:
			this.avgHeartrate = null;
			this.motionCount = -1;
			break;
		case CURRENT_SESSION_1:
		// These layouts add a 1-byte per-minute heart rate and a 2-byte motion count, 13 bytes in
		// total.
		case SESSION_SUMMARY_0:
			this.avgHeartrate = AngularVelocity.fromPerMinute(reader.readUint8());
			this.motionCount = reader.readUint16();
			break;
		default:
			throw new AssertionError("Unexpected enum constant " + format);
		}
	}

	@Override
	public final Timestamp2 getTimestamp() {
		return startTime;
	}

	@Override
	public final String toString() {
		return "TXCP_Summary [activityType=" + activityType + ", startTime=" + startTime + ", duration=" + duration + ", avgHeartrate=" + avgHeartrate + ", motionCount=" + motionCount + "]";
	}
}

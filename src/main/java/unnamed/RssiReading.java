package unnamed;

/**
 * Immutable RSSI value stamped with the wall-clock time it was created.
 */
public final class RssiReading
{
	public final int rssi;

	/**
	 * Time the RSSI was measured, in milliseconds since the epoch.
	 */
	private final long timestamp;

	/**
	 * Milliseconds elapsed since the RSSI was measured.
	 */
	public final long getElapsedMillis()
	{
		// Uses the wall clock, so the result can be negative if the system time moves backwards.
		long now = System.currentTimeMillis();
		return now - timestamp;
	}

	/**
	 * Default reading has rssi 0, stamped at construction time.
	 */
	public RssiReading()
	{
		this(0);
	}

	public RssiReading(int rssi)
	{
		this(rssi, System.currentTimeMillis());
	}

	/**
	 * @param milliseconds Time the RSSI was measured, in milliseconds since the epoch.
	 */
	private RssiReading(int rssi, long milliseconds)
	{
		this.rssi = rssi;
		timestamp = milliseconds;
	}
}

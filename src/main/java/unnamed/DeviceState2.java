package unnamed;

final class DeviceState2
{
	/**
	 * Friendly name of the remote device.
	 */
	String name;

	RssiReading reading;

	/**
	 * Starts with a zero reading so reading is never null. The name stays null until it is
	 * assigned.
	 */
	DeviceState2()
	{
		reading = new RssiReading();
	}
}

/*
 * Lists known device models, most of them carrying regular expressions matched against an
 * advertised device name, and provides lookups from a name or from a SensorType3. fromName walks
 * the constants in declaration order and returns the first one whose patterns match. The six
 * GENERIC_ constants carry no patterns, so fromName skips them.
 */
package unnamed;

public enum DeviceModel
{
	_4iiiiViiiiva("^Viiiiva[0-9A-F]{4}$"),

	BEETS_BLU("^Beets BLU HRM1$"),

	CASIO_STB1000("^CASIO STB-1000 $"),

	CATEYE_CSC("^CATEYE_CSC$"),

	CATEYE_HR("^CATEYE_HRM$"),

	CYCLEOPS_POWERCAL("^PowerCal$"),

	CYCLEOPS_POWERTAP("^powertap$"),

	GENERIC_BIKE_CADENCE,

	GENERIC_BIKE_POWER,

	GENERIC_BIKE_SPEED,

	GENERIC_BIKE_SPEED_CADENCE,

	GENERIC_FOOTPOD,

	GENERIC_HEARTRATE,

	KINETIC_IN_RIDE("^InRide by Wahoo$"),

	MAGELLAN_BOISE("^Boise$"),

	MAGELLAN_ECHO("^Echo$"),

	MI_COACH_HRM("^miCoach HRM$"),

	MIO_GLOBAL_ALPHA("^ALPHA$", "^MIO GLOBAL$"),

	NORDIC_DFU_MODE("^DFU$"),

	PEAR_HRM("^PEAR V1.7$", "^PEAR V3.0$"),

	POLAR_RUN("^Polar RUN [0-9]{8}$"),

	POWER_BEAM_PRO_BT("^powerbeam$"),

	SCOSCHE_HRM("^Scosche HRM"),

	SCOSCHE_SPEED_CADENCE("^Scosche BlueSC"),

	SLEEP_RATE_HR("^SleepRate BLE v1.2$"),

	SMART_EASE_HR("^Smart Ease HR Strap$"),

	SPREE_FITNESS_MONITOR("^Spree$"),

	STAGES_POWER("stages_power_meter"),

	TIMEX_M054("^TIMEX [0-9a-fA-F]{4}$", "^RUNx50 [0-9a-fA-F]{4}$"),

	WAHOO_BALANCE("^Wahoo Scale.*"),

	WAHOO_BLUEHR("^Wahoo HRM.*"),

	WAHOO_BLUESC("^Wahoo BlueSC.*", "^Wahoo BlueSC [0-9a-fA-F]{4}$"),

	WAHOO_KICKR("^Wahoo KICKR$"),

	WAHOO_RFLKT("^RFLKT$"),

	WAHOO_RFLKT_PLUS("^RFLKT\\+$"),

	WAHOO_RPM("^Wahoo Cadence Pod$", "^RPM$", "^RPM [0-9a-fA-F]{4}$"),

	WAHOO_TICKR("^TICKR$", "^TICKR [0-9a-fA-F]{4}$"),

	WAHOO_TICKR_RUN("^TICKR RUN$", "^TICKR RUN [0-9a-fA-F]{4}$"),

	WAHOO_TICKR_X("^TICKR X$", "^TICKR X [0-9a-fA-F]{4}$"),

	TACX_SATORI("^Tacx Satori");

	/**
	 * values() returns a fresh array on each call, so the array is built once here and reused by
	 * every scan in fromName.
	 */
	private static final DeviceModel[] ALL = DeviceModel.values();

	public static DeviceModel fromNameAndIndex(String name, int index)
	{
		DeviceModel deviceModel = null;
		return deviceModel;
	}
	public static DeviceModel fromName(String name)
	{
		DeviceModel deviceModel = null;

		if (name != null)
		{
			for (DeviceModel dm : ALL)
			{
				if (dm.patterns == null || dm.patterns.length == 0)
				{
					//
					// Ignore this entry.  It has no name patterns to match.
					//
					continue;
				}

				for (String pattern : dm.patterns)
				{
					// String.matches must match the whole name, so a pattern such as "^Scosche
					// HRM" accepts only that exact text. Example: "TICKR X 1A2B" fails both
					// WAHOO_TICKR patterns, because "X 1A2B" is not four hex digits, and is then
					// matched by the second WAHOO_TICKR_X pattern.
					if (name.matches(pattern))
					{
						deviceModel = dm;
						break;
					}
				}

				if (deviceModel != null)
				{
					break;
				}
			}
		}

		return deviceModel;
	}

	public static DeviceModel fromSensorType(SensorType3 type)
	{
		DeviceModel dm = null;

		// A null type fails here with a NullPointerException. Sensor types other than the five
		// listed throw AssertionError.
		switch (type)
		{
		case BIKE_POWER:
			dm = GENERIC_BIKE_POWER;
			break;

		case BIKE_SPEED_CADENCE:
			dm = GENERIC_BIKE_SPEED_CADENCE;
			break;

		case DISPLAY:
			dm = WAHOO_RFLKT;
			break;

		case FOOTPOD:
			dm = GENERIC_FOOTPOD;
			break;

		case HEARTRATE:
			dm = GENERIC_HEARTRATE;
			break;

		default:
			throw new AssertionError();
		}

		return dm;
	}

	/**
	 * Regular expressions matched against device names.
	 */
	private final String[] patterns;

	/**
	 * A constant declared without arguments gets an empty array, which fromName skips.
	 */
	DeviceModel(String... patterns)
	{
		this.patterns = patterns;
	}
}

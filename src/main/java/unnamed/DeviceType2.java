/*
 * Describes each external device the app can use. Each entry holds a numeric id, a string key, a
 * PluginState category, a transport Protocol, a flag for whether it reads speed, and a flag
 * marking a generic catch-all entry that stands for a device family. Ids are unique but do not
 * follow declaration order, and Workout's id arrays group some of these entries by protocol, so
 * changing an id here changes which group it falls in.
 */
package unnamed;

/**
 * External sensor and device descriptor.
 */
public enum DeviceType2 {
	
	
	/** ant devices, broadcast */
	ANT_QUBO_DIGITAL(4, "eliteDigital", PluginState.BIKE, Protocol.ANT, true, false),

	
	/** BTLE devices, broadcast */
	BTLE_BIKE_SPEED_CADENCE(1, "bikeSpeedCadence", PluginState.BIKE, Protocol.BTLE, true, false),
	BTLE_BIKE_CADENCE(3, "bikeCadence", PluginState.BIKE,Protocol.BTLE, true, false),
	BTLE_BIKE_POWER(14, "btleBikePower", PluginState.BIKE, Protocol.BTLE, true, false),
	/**
	 * The generic footpod entry (16) and the other footpod entries (22, 23 and 24) together form
	 * Workout.BTLE_FOOTPOD_IDS.
	 */
	BTLE_FOOTPOD_GENERIC(16,"btleFootpodGeneric",PluginState.FOOTPOD, Protocol.BTLE, false, true),
	BTLE_FOOTPOD_TREADMILL(22,"btleFootpodTreadmill",PluginState.FOOTPOD, Protocol.BTLE, false, false),
	BTLE_FOOTPOD_SPECIFIC_TREADMILL(23,"btleSpecificFootpodTreadmill",PluginState.FOOTPOD, Protocol.BTLE, false, true),
	/**
	 * Unlike the other footpod entries, this one is filed under the BIKE category.
	 */
	BTLE_FOOTPOD_SPECIFIC_BIKE(24,"btleSpecificFootpodBike",PluginState.BIKE, Protocol.BTLE, false, true),
	/**
	 * KICKR has id 0 although it is declared later, so look entries up by id and not by ordinal().
	 */
	BTLE_KICKR(0, "kickr", PluginState.BIKE, Protocol.BTLE, true, false),
	
	/** Serial devices */
	COMPU_TRAINER(5, "compuTrainer", PluginState.BIKE, Protocol.COMPU_TRAINER, true, false),
	
	/** Bluetooth devices */
	BH_GENERIC(6, "bhGeneric", PluginState.GENERIC, Protocol.BT, false, true),
	/**
	 * These BH entries and the rowing machine (30), together with BH_GENERIC (6), form
	 * Workout.BH_IDS; 30 sits apart from the 6 to 9 run.
	 */
	BH_BIKE(7, "bhBike", PluginState.BIKE, Protocol.BT, false, false),
	BH_ELLIPTICAL(8, "bhElliptical", PluginState.ELLIPTICAL, Protocol.BT, false, false),
	BH_TREADMILL(9, "bhTreadmill", PluginState.TREADMILL, Protocol.BT, false, false),
	BH_ROWING_MACHINE(30, "btPafersRowingMachine", PluginState.ROWING_MACHINE, Protocol.BT, false, false),

    /** Smarthome devices, broadcast */
	SMARTHOME(10, "smartHome", PluginState.BIKE, Protocol.SMARTHOME, false, false),

	/** FEC devices */
	FEC_BIKE(11, "fecBike", PluginState.BIKE, Protocol.FEC, true, false),
	
	/** Ant plus devices */
	ANT_PLUS_BIKE_CADENCE(12, "antPlusBikeCadence", PluginState.BIKE, Protocol.ANTPLUS, false, false),
	/**
	 * Ids 12, 13 and 15 and their keys match the ANT+ entries in BluetoothSensor.
	 */
	ANT_PLUS_BIKE_SPEED_CADENCE(13, "antPlusBikeSpeedCadence", PluginState.BIKE, Protocol.ANTPLUS, true, false),
	ANT_PLUS_BIKE_POWER(15, "antPlusBikePower", PluginState.BIKE, Protocol.ANTPLUS, true, false),
	
	/** iConsole devices */
	ICONSOLE_GENERIC(17,"iConsoleGeneric",PluginState.GENERIC, Protocol.BT, false, true),
	/**
	 * Ids 17 to 21, the generic entry included, are the ones in Workout.ICONSOLE_IDS.
	 */
	ICONSOLE_PLUS_BIKING(18,"iConsolePlusBiking",PluginState.BIKE, Protocol.BT, false, false),
	ICONSOLE_PLUS_ELLIPTICAL(19,"iConsolePlusElliptical",PluginState.ELLIPTICAL, Protocol.BT, false, false),
	ICONSOLE_IBIKING(20,"iConsoleIBiking",PluginState.BIKE, Protocol.BT, false, false),
	ICONSOLE_IRUNNING(21,"iConsoleIRunning",PluginState.TREADMILL, Protocol.BT, false, false),
	
	/** Kettler devices */
	KETTLER_GENERIC(26, "btKettlerGeneric", PluginState.GENERIC, Protocol.BT, false, true),
	/**
	 * Workout.KETTLER_IDS lists only 26 and 27, so the rowing machine (28) and the treadmill (29)
	 * are not in it.
	 */
	KETTLER_BIKE(27,"btKettlerBike",PluginState.BIKE, Protocol.BT, true, false),
	KETTLER_ROWING_MACHINE(28,"btKettlerRowingMachine",PluginState.ROWING_MACHINE, Protocol.BT, false, false),
	KETTLER_TREADMILL(29,"btKettlerTreadmill",PluginState.TREADMILL, Protocol.BT, false, false);

	/**
	 * Unique across all entries; 2 and 25 are not used by any entry.
	 */
	public int id;
	
	/** String key of the device */
	public String key;
	
	/**
	 * Holds the third constructor argument, which every entry fills with a PluginState category.
	 */
	public int iconRes;
	
	/**
	 * Sensor transport protocol type: Bluetooth, ANT+,
	 * etc.
	 */
	public Protocol protocol = null;
	
	/** True if the sensor is capable of reading speed */
	public boolean hasSpeed;
	
	/** True if a generic instead of a specific device */
	public boolean isGeneric = false;

	private DeviceType2(int id, String key, int iconRes, Protocol pt, boolean hasSpeed, boolean isGeneric) {
		this.id = id;
		this.key = key;
		this.iconRes = iconRes;
		this.protocol = pt;
		this.hasSpeed = hasSpeed;
		this.isGeneric = isGeneric;
	}
	
}

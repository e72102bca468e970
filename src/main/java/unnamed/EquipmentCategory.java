package unnamed;

/*
 * Equipment category files, with its file name suffix
 */
public enum EquipmentCategory {
	/**
	 * fileSuffix completes resource names, e.g. equipment_manufacturer_heartrate for HEARTRATE;
	 * each id equals its ordinal().
	 */
	SPEED(0, "speed"), SPEED_INTERACTIVE(1, "speed_interactive"), CADENCE(2, "cadence"), POWER(3, "power"), HEARTRATE(4, "heartrate"), SPEED_CADENCE(5, "speed_cadence");
	
	public int id;
	String fileSuffix = null;
	
	private EquipmentCategory(int id, String fileSuffix) {
		this.id = id;
		this.fileSuffix = fileSuffix;
	}
}

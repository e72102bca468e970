/*
 * Lists the selectable console types, each with its list position, equipment category, label for
 * the row subtitle, row icon and a numeric code.
 */
package unnamed;

public enum DeviceType3 {
	ICONSOLE_PLUS_TYPE_BIKE(0, PluginState.BIKE, "iConsole+", DrawableIds2.equipment_bike, 18), ICONSOLE_PLUS_TYPE_ELLIPTICAL(
			1, PluginState.ELLIPTICAL, "iConsole+", DrawableIds2.equipment_elliptical, 19), IBIKING_TYPE_BIKE(2,
			PluginState.BIKE, "iBiking", DrawableIds2.equipment_bike, 20), IRUNNING_TYPE_TREADMILL(3,
			PluginState.TREADMILL, "iRunning", DrawableIds2.equipment_treadmill, 21);

	/**
	 * EquipmentListAdapter2 fills row n from the type whose index is n, and the four constants
	 * cover 0 to 3.
	 */
	public int index;
	public int type;
	public String label;
	public int iconResId;
	public int code;

	private DeviceType3(int index, int equipmentType, String label, int resId, int code) {
		this.index = index;
		this.type = equipmentType;
		this.label = label;
		this.iconResId = resId;
		this.code = code;
	}
}

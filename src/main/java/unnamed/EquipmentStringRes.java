/*
 * Holds one string resource id constant, for an equipment model label.
 */
package unnamed;

public final class EquipmentStringRes {
	public static final int equipment_model_to_string = 2131361792;
}

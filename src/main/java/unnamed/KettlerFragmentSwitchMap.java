/*
 * Maps the bike, treadmill and rower category constants, minus one, to cases 1, 2 and 3 in
 * EquipmentListAdapter3; other entries stay 0.
 */
package unnamed;

final class KettlerFragmentSwitchMap {
	static final int[] indexMap = new int[PluginState.values().length];

	static {
		try {
			indexMap[PluginState.BIKE - 1] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			indexMap[PluginState.TREADMILL - 1] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			indexMap[PluginState.ROWER - 1] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}

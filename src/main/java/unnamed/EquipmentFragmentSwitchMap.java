/*
 * A lookup table from PluginState to the iConsole list's switch case numbers. A value v is found
 * at indexMap[v - 1].
 */
package unnamed;

/**
 * Maps a 1-based PluginState value to a switch case of the iConsole list. Unmapped entries stay
 * 0, so no case matches them.
 */
final class EquipmentFragmentSwitchMap {
	static final int[] indexMap = new int[PluginState.values().length];

	static {
		// For example, a state equal to PluginState.BIKE reads indexMap[BIKE - 1] and selects case
		// 1.
		indexMap[PluginState.BIKE - 1] = 1;
		indexMap[PluginState.ELLIPTICAL - 1] = 2;
		indexMap[PluginState.TREADMILL - 1] = 3;
	}
}

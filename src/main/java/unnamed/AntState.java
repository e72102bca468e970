package unnamed;

/**
 * Shared by all AntStack instances and guarded by locking this object.
 */
final class AntState {
	int channelCount = 0;
	boolean enabled;
}

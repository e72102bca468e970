package unnamed;

/**
 * Latest readings plus the cached reference pressure, all guarded by the manager's lock.
 */
final class EnvironmentState {
    Pressure pressure;
    EnvironmentData environment;
    ElevationData elevation;

    private EnvironmentState() {
    }

    EnvironmentState(byte b) {
        this();
    }
}

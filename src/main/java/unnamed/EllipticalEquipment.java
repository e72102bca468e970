/*
 * Elliptical variant of the Bluetooth equipment. It sets its type and feature flags in both
 * constructors and sends a slope-derived level over the link when the slope changes.
 */
package unnamed;

public final class EllipticalEquipment extends BluetoothEquipment {

    public EllipticalEquipment(String address) {
        super(address);
        initFeatures();
    }

    protected EllipticalEquipment(String address, BluetoothLink connection) {
        super(address, connection);
        initFeatures();
    }

    private void initFeatures() {
        type = PluginState.ELLIPTICAL;
        featureEnabled.put(FeatureType.FEATURE_SLOPE, true);
        featureRequested.put(FeatureType.FEATURE_CALORIE, true);
        featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
        featureRequested.put(FeatureType.FEATURE_HEART_RATE, true);
        featureRequested.put(FeatureType.FEATURE_SLOPE, true);
        featureRequested.put(FeatureType.FEATURE_SPEED, true);
    }

    @Override
    public final void updateSlope() {
        final boolean levelChanged = previousSlope != slope;
        if (levelChanged) {
            // The level is 1.5 times the slope, or 8 for a zero slope; a negative result becomes 1
            // and a result above 24 becomes 24. The byte cast truncates, so slope 3 gives 4.5 and
            // sends 4.
            double v = 1.5 * slope;

            if (slope == 0) {
                v = 8;
            }

            final double v2 = !(v < 0) ? v : 1;
            final double v3 = !(v2 > 24) ? v2 : 24;
            connection.setLevel((byte) v3);
        }
    }
}

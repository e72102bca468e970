/*
 * Bike variant of the Bluetooth equipment. Both constructors set the bike type and its feature
 * flags, and each change of slope is turned into a resistance level that is sent over the link.
 */
package unnamed;

public final class BikeEquipment extends BluetoothEquipment {

    public BikeEquipment(String address) {
        super(address);
        initFeautres();
    }

    protected BikeEquipment(String address, BluetoothLink connection) {
        super(address, connection);
        initFeautres();
    }

    private void initFeautres() {
        type = PluginState.BIKE;
        featureEnabled.put(FeatureType.FEATURE_SLOPE, true);
        featureRequested.put(FeatureType.FEATURE_CADENCE, true);
        featureRequested.put(FeatureType.FEATURE_CALORIE, true);
        featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
        featureRequested.put(FeatureType.FEATURE_HEART_RATE, true);
        featureRequested.put(FeatureType.FEATURE_SLOPE, true);
        featureRequested.put(FeatureType.FEATURE_SPEED, true);
        featureRequested.put(FeatureType.FEATURE_POWER, true);
    }

    @Override
    public final void updateSlope() {
        // A level goes out only when the slope differs from the previous slope, so repeated
        // identical updates cause no link traffic.
        final boolean levelChanged = previousSlope != slope;
        if (levelChanged) {
            // maps the slope to a level from 1 to 24, level 12 is skipped
            float level = Math.round(slope != 0 ? 8 + (float) (slope * 1.5) : 8.0F);
            if (level == 12) {
                level = 13;
            }
            if (level <= 0) {
                level = 1;
            }
            if (level > 24) {
                level = 24;
            }
            connection.setLevel((byte) level);
        }
    }
}

/*
 * Rowing variant of the Bluetooth equipment. It sets its type and feature flags, including power
 * and cadence, but sends nothing to the link when the slope changes. It has only the address
 * constructor, so it always creates its own link.
 */
package unnamed;

public final class RowingEquipment extends BluetoothEquipment {

    public RowingEquipment(String address)
    {
        super(address);

        type = PluginState.ROWING;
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
    public final void updateSlope()
    {
    }
}

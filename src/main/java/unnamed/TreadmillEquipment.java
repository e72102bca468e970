/*
 * Treadmill variant of the Bluetooth equipment that enables both slope and speed control. Speed
 * changes go to applyCurrentSlope, which sends the speed clamped to 0..10. The slope is sent as
 * the link level. It sets finished at construction, so startRun also triggers a data update
 * notification.
 */
package unnamed;

public class TreadmillEquipment extends BluetoothEquipment {

    private static final String TAG = TreadmillEquipment.class.getSimpleName();

    public TreadmillEquipment(String address) {
        super(address);
        initFeatures();
    }

    protected TreadmillEquipment(String address, BluetoothLink connection) {
        super(address, connection);
        initFeatures();
    }

    private void initFeatures() {
        type = PluginState.TREADMILL;
        featureEnabled.put(FeatureType.FEATURE_SLOPE, true);
        featureEnabled.put(FeatureType.FEATURE_SPEED, true);
        featureRequested.put(FeatureType.FEATURE_CALORIE, true);
        featureRequested.put(FeatureType.FEATURE_DISTANCE, true);
        featureRequested.put(FeatureType.FEATURE_HEART_RATE, true);
        featureRequested.put(FeatureType.FEATURE_SLOPE, true);
        featureRequested.put(FeatureType.FEATURE_SPEED, true);
        finished = true;
    }

    @Override
    public final void updateFeature(FeatureType type, float val)
    {
        // The base handling runs first, so a slope change still reaches updateSlope, and a speed
        // change then goes on to the speed case here.
        super.updateFeature(type, val);
        switch (type)
        {
            case FEATURE_SPEED:
                super.applyCurrentSlope();
                break;
        }
    }

    @Override
    public final void updateSlope() {
        final boolean levelChanged = previousSlope != slope;
        if (levelChanged) {
            // slope is clamped to the range 0..15
            final double v = !(slope < 0) ? slope : 0;
            final double v2 = !(v > 15) ? v : 15;
            // The byte cast truncates, so slope 7.8 sends 7 and slope 20 sends 15.
            connection.setLevel((byte) v2);
        }
    }
}

package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Class to check the state of Bluetooth/Bluetooth LE on the phone.
 */
public final class BluetoothStateChecker {

    /**
     * Never throws; any exception while querying is reported as BTLE_NOT_SUPPORTED.
     */
    public static BluetoothState getBluetoothState(Context context) {
        BluetoothState status = BluetoothState.BTLE_NOT_SUPPORTED;

        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            // A null default adapter means the phone has no Bluetooth at all.
            if(adapter == null) {
                status = BluetoothState.BT_NOT_SUPPORTED;
            } else {
                // LE support is checked before the enabled state, so a phone without LE reports
                // BTLE_NOT_SUPPORTED even with Bluetooth on.
                if(isBluetoothLeSupported(context)) {
                    if(adapter.isEnabled()) {
                        status = BluetoothState.BTLE_ENABLED;
                    } else {
                        status = BluetoothState.BTLE_NOT_ENABLED;
                    }
                } else {
                    status = BluetoothState.BTLE_NOT_SUPPORTED;
                }
            }

        } catch(Exception e) {
            status = BluetoothState.BTLE_NOT_SUPPORTED;
        }

        return status;
    }

    /**
     * Checks whether Bluetooth LE is supported on this device.
     *
     * <p>Bluetooth LE is supported if the device's <code>packageManager</code> contains
     * {@link PackageManager#FEATURE_BLUETOOTH_LE}.
     *
     * @return <code>true</code> if Bluetooth LE is supported, <code>false</code> otherwise
     */
    private static boolean isBluetoothLeSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

}

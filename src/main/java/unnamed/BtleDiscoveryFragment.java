/*
 * Runs a Bluetooth LE scan for bike sensors and reports each new matching device to the host
 * activity as an EquipmentSpec. onCreateView checks for BLE support, creates the HardwareConnector
 * and asks for Bluetooth to be turned on if it is off. onAdapterReady then enables the scan
 * button. startDiscovery clears the seen addresses, notifies the discovery listener, starts
 * scanning and posts stopDiscovery after 20 seconds. The discovery callback matches each response
 * against BikeSensorType, reads its address from the response JSON and drops addresses already
 * reported in the current scan.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BtleDiscoveryFragment extends Fragment {

    static final String TAG = BtleDiscoveryFragment.class.getSimpleName();

    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Both listeners are cast from the host activity in onAttach, which throws if the activity
     * lacks either interface.
     */
    ResultListener deviceListener;
    DeviceListener discoveryListener;

    private Activity activity = null;
    private Button discoveryButton;

    private HardwareConnector discoverer = null;
    /**
     * Addresses reported during the current scan; cleared by startDiscovery so a new scan reports
     * them again.
     */
    List<String> discoveredAddresses = new ArrayList<String>();
    /**
     * Discovery starts when both startRequested and adapterReady are true, triggered by whichever
     * of startWhenReady and onAdapterReady comes second.
     */
    private boolean startRequested=false;
    private boolean adapterReady=false;

    /**
     * When non-null, this does not reject any device; it only chooses which matching type's typeId
     * is kept, by ending the loop at the first match whose code is listed.
     */
    public int[] allowedDeviceCodes=null;
    /**
     * When true, combined speed and cadence sensors are reported with the CADENCE category.
     */
    public boolean preferCadence=false;

    private FirmwareWriteListener discoveryCallback = new FirmwareWriteListener() {

        @Override
        public void onFinish() {
        }

        @Override
        public void onPacket(ConnectionParams response) {

            new StringBuilder("onDeviceDiscovered ").append(response.getDeviceName());

            int deviceCode = -1;
            String address = "";
            boolean allowed = false;

            // allowed becomes true once any type matches. After a break deviceCode holds that
            // type; without a break it holds the last type that matched.
            for( BikeSensorType comp : BikeSensorType.values()) {

                boolean match;
                // A name containing KICKR matches the type whose networkType is WAHOO_KICKR
                // whatever sensor type is reported; otherwise types match on sensor type.
                if (response.getDeviceName().contains("KICKR") &&
                        comp.networkType == DeviceModel.WAHOO_KICKR)
                    match = true;
                else if (comp.sensorType == response.getSensorType())
                    match = true;
                else
                    match = false;

                if (match) {
                    allowed = true;
                    deviceCode = comp.typeId;

                    try {
                        // If the JSON has no bluetoothDevice key or fails to parse, address stays
                        // empty.
                        JSONObject json = new JSONObject(response.toJsonString());

                        if (json.has("bluetoothDevice")) {
                            address = json.getString("bluetoothDevice");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if( allowedDeviceCodes!= null) {
                        // binarySearch needs a sorted array, so the public array is sorted in
                        // place on each match.
                        Arrays.sort(allowedDeviceCodes);
                        if (Arrays.binarySearch(allowedDeviceCodes, deviceCode) >= 0)
                            break;
                    }
                }
            }
            // A device must match a type and have an unseen address, and only BTLE responses are
            // added, so other network types never mark an address as seen.
            if (allowed)
            if (!discoveredAddresses.contains(address)) {

                if (response.networkType == ConnectorType.BTLE) {
                    discoveredAddresses.add(address);

                    EquipmentSpec device = new EquipmentSpec();

                    // code keeps the whole response JSON and description keeps the address.
                    device.code = response.toJsonString();
                    device.name = response.getDeviceName();
                    device.protocol = Protocol.BTLE;
                    device.modelId = deviceCode;

                    device.description = address;

                    // Cadence sensors always get CADENCE; speed and cadence sensors get it only
                    // with preferCadence; any other sensor keeps the default category of
                    // EquipmentSpec.
                    if( response.getSensorType() == SensorType3.BIKE_CADENCE)
                        device.category= EquipmentCategory.CADENCE;
                    if( response.getSensorType() == SensorType3.BIKE_SPEED_CADENCE && preferCadence )
                        device.category= EquipmentCategory.CADENCE;

                    deviceListener.onResult(device);
                }
            }
        }

        @Override
        public void onBegin() {
        }
    };
    HardwareCallback connectionListener = new HardwareCallback() {
        @Override
        public void onConnected(SensorConnection conn) {
        }

        @Override
        public void onDisconnected(SensorConnection conn) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_find_btle, container, false);

        discoveryButton= (Button) rootView.findViewById(R.id.discovery_button);
        discoveryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startDiscovery();
            }
        });

        // Stays ANDROID_VERSION_UNSUPPORTED unless Utils.isJellyBeanMr2() holds. Only then
        // is the BLE feature flag queried.
        int btleState = BtleSupport.ANDROID_VERSION_UNSUPPORTED;

        if (Utils.isJellyBeanMr2()) {
            // activity is set in onAttach, which the framework calls before onCreateView.
            final PackageManager pm = activity.getPackageManager();
            btleState = pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ? BtleSupport.SUPPORTED :
                    BtleSupport.NOT_SUPPORTED;
        }

        switch (btleState) {

            case BtleSupport.SUPPORTED:
                // discoverer is only created on this branch; stopDiscovery checks it for null.
                discoverer = new HardwareConnector(activity, connectionListener);
                // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
                // fire an intent to display a dialog asking the user to grant permission to enable it.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

                } else
                    onAdapterReady();

                break;
            case BtleSupport.NOT_SUPPORTED:
                rootView.findViewById(R.id.btleNotSupported).setVisibility(View.VISIBLE);
                break;
            case BtleSupport.ANDROID_VERSION_UNSUPPORTED:
                rootView.findViewById(R.id.btleNotSupportedAndroidVersion).setVisibility(View.VISIBLE);
                break;
            default:
                // shouldn't happen
                break;
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            deviceListener = (ResultListener) this.activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDeviceDiscoveredListener");
        }
        try {
            discoveryListener = (DeviceListener) this.activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDiscoveryListener");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to this request proceeds; if the user refuses, adapterReady stays
        // false and the button stays as it is.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK)
                onAdapterReady();
        }
    }

    private void onAdapterReady() {

        // discoveryButton must already be assigned; both callers run after onCreateView has set
        // it.
        discoveryButton.setEnabled(true);
        adapterReady = true;

        if( startRequested)
           startDiscovery();
    }

    final void startDiscovery() {

        if (discoveryListener != null)
            discoveryListener.onDeviceFound(Protocol.BTLE);

        discoveredAddresses.clear();
        discoveryButton.setEnabled(false);
        DiscoveryResult result = discoverer.startDiscovery(discoveryCallback);
        // The Handler posts to the looper of the calling thread, and stopDiscovery runs 20000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                stopDiscovery();
            }
        }, 20000);
    }

    /**
     * onDeviceLost is always sent, but the button is only re-enabled if a scan was still running.
     */
    public final void stopDiscovery() {
        if (discoveryListener != null)
            discoveryListener.onDeviceLost(Protocol.BTLE);
        if (discoverer != null) {
            boolean discovering = discoverer.isDiscovering();
            if (discovering) {
                discoverer.stopDiscovery();
                discoveryButton.setEnabled(true);
            }
        }
    }

    /**
     * Records the request, so a call made before the adapter is ready still starts a scan later
     * from onAdapterReady.
     */
    public final void startWhenReady()
    {
        startRequested=true;
        if( adapterReady)
            startDiscovery();
    }
}

/*
 * Runs classic Bluetooth discovery and sends each newly seen device to the host activity as an
 * EquipmentSpec. The activity must implement both ResultListener and DeviceListener; onAttach
 * throws otherwise. Discovery starts from the button, or automatically once the adapter is enabled
 * and resumeDiscovery has been called, in either order. startDiscovery registers deviceReceiver.
 * stopDiscovery cancels the scan and unregisters the receiver; it also runs when the system
 * reports that discovery has finished. The discovering flag makes stopDiscovery act once per
 * start, and foundAddresses holds the addresses already reported in the current run.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDiscoveryFragment extends Fragment {
	@SuppressWarnings("unused")
	private static final String TAG = BluetoothDiscoveryFragment.class.getSimpleName();

	ResultListener deviceListener;

	DeviceListener discoveryListener;

	private Button discoveryButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.fragment_find_bh, container, false);

		discoveryButton = (Button) v.findViewById(ViewIds.discovery_button);
		discoveryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startDiscovery();
			}
		});
		
		// getDefaultAdapter returns null on hardware without Bluetooth; then the button is
		// disabled and discovery cannot be started. A disabled adapter prompts the user with
		// request code 1, which onActivityResult checks.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		}
		else if (bluetoothAdapter != null)
			onBluetoothEnabled();
		else
			discoveryButton.setEnabled(false);

		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is stored before the casts because startDiscovery and stopDiscovery
		// register and unregister the receiver on it.
		this.activity = activity;
		try {
			deviceListener = (ResultListener) this.activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDeviceDiscoveredListener");
		}
		try {
			discoveryListener = (DeviceListener) this.activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDiscoveryListener");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted enable request with code 1 enables the button and possibly starts
		// discovery; a refusal changes nothing.
		if (requestCode==1 && resultCode==Activity.RESULT_OK)
			onBluetoothEnabled();
	}
	
	private void onBluetoothEnabled() {
		discoveryButton.setEnabled(true);
		adapterEnabled = true;
		// Together with resumeDiscovery, the flags make discovery start only when both events have
		// happened, whichever comes last.
		if (resumed)
			startDiscovery();
	}

	/**
	 * Needs an attached activity and a non-null adapter; the button that calls it is disabled when
	 * the adapter is missing.
	 */
	final void startDiscovery() {
		discovering = true;
		if (discoveryListener != null)
			discoveryListener.onDeviceFound(Protocol.BT);
		// Clearing per run means a device found in an earlier run is reported again.
		foundAddresses.clear();
		
		// The button stays disabled until stopDiscovery, so the receiver is not registered a
		// second time while a scan runs.
		discoveryButton.setEnabled(false);

		// Register the BroadcastReceiver
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver is registered under two filters; a single unregisterReceiver call in
		// stopDiscovery removes both.
		activity.registerReceiver(deviceReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		activity.registerReceiver(deviceReceiver, filter);

		bluetoothAdapter.startDiscovery();
	}
	
	List<String> foundAddresses = new ArrayList<String>();

	private Activity activity = null;

	private BluetoothAdapter bluetoothAdapter;

	private boolean resumed = false;

	private boolean adapterEnabled = false;

	private boolean discovering = false;

	// Receives found devices and the end of discovery
	private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
		
		@Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        // When discovery finds a device
	        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
	            // Get the BluetoothDevice object from the Intent
	            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	            // Report each address only once
	            String address = device.getAddress();
	            // Devices can be reported several times during one scan; for example, two
	            // ACTION_FOUND broadcasts for one address give one onResult.
	            if (!foundAddresses.contains(address)) {
	            	foundAddresses.add(address);
	            	EquipmentSpec spec = new EquipmentSpec();
	            	spec.code = address;
	            	spec.name = device.getName();
	            	spec.protocol = Protocol.BT;
	            	spec.modelId = 6;
	            	spec.description = address;
	            	deviceListener.onResult(spec);
	            }
	        }	
	        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
	        	stopDiscovery();
	        }
	        
	    }
	};

	public final void stopDiscovery() {
		// The flag makes a second call do nothing, so the receiver is never unregistered twice,
		// which would throw.
		if (discovering) {
			discovering = false;
			if (discoveryListener != null)
				discoveryListener.onDeviceLost(Protocol.BT);

			// Make sure we're not doing discovery anymore
			if (bluetoothAdapter != null) {
				bluetoothAdapter.cancelDiscovery();
			}
			// Don't forget to unregister the ACTION_FOUND receiver.
			activity.unregisterReceiver(deviceReceiver);
			discoveryButton.setEnabled(true);
		}
	}
	
	public final void resumeDiscovery() {
		// resumed stays true, so a later onBluetoothEnabled also starts discovery directly.
		resumed = true;
		if (adapterEnabled)
			startDiscovery();
	}

}

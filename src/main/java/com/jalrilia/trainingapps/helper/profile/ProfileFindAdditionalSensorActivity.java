/*
 * Lets the user search for an additional sensor and link it to a profile as non-primary equipment.
 * onCreate finds the profile's primary equipment and adds at most one discovery fragment each for
 * Bluetooth, Bluetooth LE and ANT+/FEC, chosen from BluetoothSensor entries whose id is in the
 * supported list. The fragments report back through the listener callbacks. onDeviceFound clears
 * earlier results for one protocol and marks its search as pending, onResult adds supported
 * devices to foundDevices, and onDeviceLost ends the pending search. onClickNext checks for an
 * existing sensor of the same kind and either asks before replacing it or saves the new device
 * through saveAndOpenDetails, which opens the next screen with request code 1. Scanning is stopped
 * on pause, on stop and before saving.
 */
package com.jalrilia.trainingapps.helper.profile;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AnalyticsHelper;
import unnamed.AppConfig;
import unnamed.AuthMode;
import unnamed.BikeSensorType;
import unnamed.BluetoothDiscoveryFragment;
import unnamed.BluetoothSensor;
import unnamed.BtleDiscoveryFragment;
import unnamed.DatabaseManager;
import unnamed.DeviceListener;
import unnamed.DiscoveryFragment;
import unnamed.Equipment;
import unnamed.EquipmentCategory;
import unnamed.EquipmentDao;
import unnamed.EquipmentSpec;
import unnamed.LayoutIds4;
import unnamed.MissingDependencyDialog;
import unnamed.Profile;
import unnamed.ProfileDao;
import unnamed.Protocol;
import unnamed.ResultListener;
import unnamed.SensorFindAdapter;
import unnamed.SensorType2;
import unnamed.SensorType3;
import unnamed.StringResources2;
import unnamed.Utils;
import unnamed.ViewIds3;

public class ProfileFindAdditionalSensorActivity extends ListActivity implements ResultListener, DeviceListener {

	private static final String LOG_TAG = ProfileFindAdditionalSensorActivity.class.getSimpleName();

	private List<EquipmentSpec> foundDevices = new ArrayList<EquipmentSpec>();
	private BluetoothDiscoveryFragment btFragment = null;
	private BtleDiscoveryFragment btleFragment = null;
	private DiscoveryFragment antFragment = null;
	private TextView discoveryView;
	/**
	 * -1 means no row is chosen. Item clicks set it, onDeviceFound resets it, and onClickNext uses
	 * it as an index into foundDevices.
	 */
	int selectedPosition = -1;
	private SensorFindAdapter sensorAdapter;
	private long profileId;
	private DatabaseManager database;
	private Equipment primaryEquipment;
	/**
	 * Set by the most recent findAdditionalEquipment call in onClickNext; confirmReplaceEquipment
	 * falls back to it when its own query finds no row.
	 */
	private Equipment replaceCandidate;
	Button nextButton;
	/**
	 * Kept sorted before each binarySearch, because binarySearch gives reliable results only on an
	 * ascending array.
	 */
	private int[] supportedTypes;

	private LinearLayout noDeviceFoundLayout;
	ScrollView scrollView;

	private MissingDependencyDialog antController = null;

	private AppConfig settings = AppConfig.getInstance();

	/**
	 * Protocols whose search is running; the progress indicator is hidden once this list is empty.
	 */
	private List<Protocol> pendingSearches = new ArrayList<Protocol>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(LayoutIds4.activity_profile_find_device);

		Bundle extras = getIntent().getExtras();
		// Bundle.getLong returns 0 when the key is absent.
		profileId = extras.getLong("ProfileId");

		discoveryView = (TextView) findViewById(ViewIds3.discoveryActivateEquipment);

		antController = new MissingDependencyDialog(this);

		//-- Supported equipment ids, find primary equipment
		supportedTypes = settings.secondaryColors;
		database = new DatabaseManager(this);
		database.open();
		sensorAdapter = new SensorFindAdapter(this, this);
		setListAdapter(sensorAdapter);
		List<Equipment> equipmentList = new EquipmentDao(database.database).getEquipmentForProfile(profileId);
		// The first item flagged primary is used and the rest are ignored.
		for (Equipment equipment : equipmentList) {
			if (equipment.primary) {
				primaryEquipment = equipment;
				break;
			}
		}

		List<Protocol> protocols = new ArrayList<Protocol>();

		Arrays.sort(supportedTypes);
		// The null checks mean each protocol gets at most one fragment, and ANTPLUS and FEC share
		// one. For example, supported ids covering two BT sensors and one FEC sensor add one BT
		// fragment and one ANT fragment, and protocols becomes [BT, ANTPLUS].
		for (BluetoothSensor sensor : BluetoothSensor.values()) {
			if (Arrays.binarySearch(supportedTypes, sensor.id) < 0)
				continue;

			switch (sensor.protocol) {
			case BT:
				if (btFragment == null) {
					btFragment = (BluetoothDiscoveryFragment) Fragment.instantiate(this, BluetoothDiscoveryFragment.class.getName());
					getFragmentManager()
					.beginTransaction()
					.add(ViewIds3.fragment_bh, btFragment,
							BluetoothDiscoveryFragment.class.getName())
							.commit();
					
					if (!protocols.contains(Protocol.BT)) {
						protocols.add(Protocol.BT);
					}
					findViewById(ViewIds3.fragment_bh).setVisibility(View.VISIBLE);
				}
				break;
			case BTLE:
				if (btleFragment == null) {
					btleFragment = (BtleDiscoveryFragment) Fragment.instantiate(this, BtleDiscoveryFragment.class.getName());
					getFragmentManager()
					.beginTransaction()
					.add(ViewIds3.fragment_btle, btleFragment, BtleDiscoveryFragment.class.getName())
					.commit();
					
					// When analyticsEnabled is set, the BLE fragment gets preferCadence; in the
					// ANT branch the same flag sets searching.
					if (settings.analyticsEnabled) {
						btleFragment.preferCadence = true;
					}
					btleFragment.allowedDeviceCodes = settings.secondaryColors;

					if (!protocols.contains(Protocol.BTLE)) {
						protocols.add(Protocol.BTLE);
					}
					findViewById(ViewIds3.fragment_btle).setVisibility(View.VISIBLE);
				}
				break;
			case ANTPLUS:
			case FEC:
				if (antFragment == null) {
					antFragment = (DiscoveryFragment) Fragment.instantiate(this, DiscoveryFragment.class.getName());
					getFragmentManager()
					.beginTransaction()
					.add(ViewIds3.fragment_ant_plus, antFragment, DiscoveryFragment.class.getName())
					.commit();
					
					if (settings.analyticsEnabled) {
						antFragment.searching = true;
					}
					
					if (!protocols.contains(Protocol.ANTPLUS)) {
						protocols.add(Protocol.ANTPLUS);
					}
					findViewById(ViewIds3.fragment_ant_plus).setVisibility(View.VISIBLE);
				}
				break;
			}
		}

		ListView listView = getListView();
		listView.setItemsCanFocus(false);
		// -- allows selector to be placed on ListView
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (!nextButton.isEnabled()) {
					nextButton.setEnabled(true);
				}

				selectedPosition = position;
				adjustListViewHeight();
			}
		});

		nextButton = (Button) findViewById(ViewIds3.next);

		noDeviceFoundLayout = (LinearLayout) findViewById(ViewIds3.noDeviceFound);
		scrollView = (ScrollView) findViewById(ViewIds3.find_device_scrollview);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// A search is started here only when exactly one protocol is in use, and only for BT or
		// BTLE. With several protocols, or with ANT alone, nothing is started here.
		if (protocols.size() == 1) {
			switch (protocols.get(0)) {
			case BT:
				if (btFragment != null) {
					btFragment.resumeDiscovery();
				}
				break;
			case BTLE:
				if (btleFragment != null) {
					btleFragment.startWhenReady();
				}
				break;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		if (!Utils.isDebuggable(this)) {
			AnalyticsHelper.getInstance(this).activityStart(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		stopScanning();
		if (!Utils.isDebuggable(this)) {
			AnalyticsHelper.getInstance(this).activityStop();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		antController.dismissDialog();
		stopScanning();
		// Closed on every pause and reopened in onResume. onClickNext also reopens the database if
		// it finds it closed.
		database.helper.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		antController.showDialog();
		database.open();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) 
		{
		// Every startActivityForResult call in this class uses request code 1, so returning from
		// the opened screen finishes this activity.
		case 1:
			Intent resultIntent = new Intent();
			resultIntent.putExtra("ProfileId", profileId);
			finish();
			break;
		default:
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Back opens the profile details for the same profile and then finishes this activity.
		Intent intent = new Intent(this, ProfileDetailsActivity.class);
		Bundle bundle1 = new Bundle();
		bundle1.putLong("ProfileId", profileId);
		intent.putExtras(bundle1);
		startActivityForResult(intent, 1);
		finish();
	}

	private void stopScanning() {
		if (btleFragment != null) {
			btleFragment.stopDiscovery();
		}
		if (btFragment != null) {
			btFragment.stopDiscovery();
		}
		if (antFragment != null) {
			antFragment.stopDiscovery();
		}
	}

	public void onClickNext(View v) 
	{
		// Nothing happens when no device has been found.
		if (foundDevices.size() > 0) 
		{
			stopScanning();
			EquipmentSpec device = foundDevices.get(selectedPosition);


			if (!database.database.isOpen()){ 
				database.open();
			}

			// The device's modelId is the equipment id used in every lookup and in the insert.
			int jalriliaEquipmentId = device.modelId;
			int po = AuthMode.MODE_LOGIN;
			Profile profile = new ProfileDao(database.database).getProfile(profileId);
			EquipmentDao dao = new EquipmentDao(database.database);
			Log.d(LOG_TAG, "primaryEquipment is " + (primaryEquipment != null ? primaryEquipment.jalriliaEquipmentId : null));

			// A device can match both enums, and then both checks run in turn. A cadence-type
			// match first calls showCadenceConflictDialog and aborts if it shows. Any existing
			// additional equipment found for the category code leads to the replace confirmation
			// instead of a save. For example, a heart rate device with no linked heart rate sensor
			// passes both loops and is saved directly.
			for (BikeSensorType bikeSensorType : BikeSensorType.values()) {
				if (bikeSensorType.typeId == jalriliaEquipmentId) {
					if (bikeSensorType.sensorType == SensorType3.HEARTRATE) {
						Equipment oldHrmEquipment = replaceCandidate = dao.findAdditionalEquipment(profile.id, 2);
						if (oldHrmEquipment != null) {
							confirmReplaceEquipment(dao, device, jalriliaEquipmentId, profile);
							return;
						}
					} else if (bikeSensorType.sensorType == SensorType3.BIKE_SPEED_CADENCE) {
						if(showCadenceConflictDialog()) {
							return;
						}
						Equipment currentCadence = replaceCandidate = dao.findAdditionalEquipment(profile.id, 1);
						if (currentCadence != null) {
							confirmReplaceEquipment(dao, device, jalriliaEquipmentId, profile);
							return;
						}
					} else if (bikeSensorType.sensorType == SensorType3.BIKE_CADENCE) {
						if(showCadenceConflictDialog()) {
							return;
						}
						Equipment currentCadence = replaceCandidate = dao.findAdditionalEquipment(profile.id, 3);
						if (currentCadence != null) {
							confirmReplaceEquipment(dao, device, jalriliaEquipmentId, profile);
							return;
						}
					} else if (bikeSensorType.sensorType == SensorType3.BIKE_POWER) {
						Equipment currentPower = replaceCandidate = dao.findAdditionalEquipment(profile.id, 14);
						if (currentPower != null) {
							confirmReplaceEquipment(dao, device, jalriliaEquipmentId, profile);
							return;
						}
					}
				}
			}

			for (SensorType2 sensorType2 : SensorType2.values()) {
				if (sensorType2.deviceTypeId == jalriliaEquipmentId) {
					if (sensorType2.dataType == EquipmentCategory.HEARTRATE) {
						Equipment oldHrmEquipment = replaceCandidate = dao.findAdditionalEquipment(profile.id, 25);
						if (oldHrmEquipment != null) {
							confirmReplaceEquipment(dao, device, jalriliaEquipmentId, profile);
							return;
						}
					} else if (sensorType2.dataType == EquipmentCategory.SPEED_CADENCE) {
						if(showCadenceConflictDialog()) {
							return;
						}
						Equipment currentCadence = replaceCandidate = dao.findAdditionalEquipment(profile.id, 13);
						if (currentCadence != null) {
							confirmReplaceEquipment(dao, device, jalriliaEquipmentId, profile);
							return;
						}
					} else if (sensorType2.dataType == EquipmentCategory.CADENCE) {
						if(showCadenceConflictDialog()) {
							return;
						}
						Equipment currentCadence = replaceCandidate = dao.findAdditionalEquipment(profile.id, 12);
						if (currentCadence != null) {
							confirmReplaceEquipment(dao, device, jalriliaEquipmentId, profile);
							return;
						}
					} else if (sensorType2.dataType == EquipmentCategory.POWER) {
						Equipment currentPower = replaceCandidate = dao.findAdditionalEquipment(profile.id, 15);
						if (currentPower != null) {
							confirmReplaceEquipment(dao, device, jalriliaEquipmentId, profile);
							return;
						}
					}
				}
			}

			saveAndOpenDetails(dao, device, jalriliaEquipmentId, profile);
		}
	}

	/**
	 * Returns true, after showing an information dialog, when the primary equipment reports
	 * isGroupTwo; the callers then return without saving anything.
	 */
	private boolean showCadenceConflictDialog() {
		boolean result = false;
		if (primaryEquipment != null && primaryEquipment.isGroupTwo()) 
		{
			new AlertDialog.Builder(this)
			.setTitle(getResources().getString(StringResources2.profile_dialog_cadence_primary_title))
			.setMessage(getResources().getString(StringResources2.profile_dialog_cadence_primary_text))
			.setNeutralButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).setIcon(android.R.drawable.ic_dialog_alert).show();
			result = true;
		}
		return result;
	}

	private void confirmReplaceEquipment(final EquipmentDao dao, final EquipmentSpec device, final int jalriliaEquipmentId,
			final Profile profile) {
		// -- Check if same device is already used or not
		Cursor cursor = dao.database.rawQuery(
				"SELECT a.*, b.pre_primary FROM equipment a, profile_equipment b "
						+ "WHERE b.pre_pro_id = " + profile.id
						+ " AND b.pre_equ_id = a._id AND equ_jalrilia_equipment_id = "
						+ jalriliaEquipmentId	+ " AND pre_primary = 0",
						null
				);


		final Equipment oldEquipment = cursor.moveToFirst() ? dao.cursorToEquipment(cursor) : replaceCandidate;
		cursor.close();

		// -- if not same, ask if ok to replace old with new device
		if (!oldEquipment.uniqueId.equals(device.description)) {
			String msg = getResources().getString(StringResources2.profile_dialog_replace_additional_sensor_text);
			String oldDevice = oldEquipment.name + " - " + oldEquipment.uniqueId;
			String newDevice = device.name + " - " + device.description;
			new AlertDialog.Builder(this)
			.setTitle(getResources().getString(StringResources2.profile_dialog_replace_additional_sensor_title))
			.setMessage(String.format(msg, oldDevice, newDevice))
			.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dao.unlinkEquipment(profile, oldEquipment.id);
					saveAndOpenDetails(dao, device, jalriliaEquipmentId, profile);
				}
			})
			.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
				}
			}).setIcon(android.R.drawable.ic_dialog_alert).show();
		} else {
			// The same device is already linked, so nothing is inserted. The advanced detection
			// screen opens if the matching BluetoothSensor is connected; otherwise the details
			// screen opens.
			Intent intent = new Intent(this, ProfileDetailsActivity.class);
			for (BluetoothSensor sensor : BluetoothSensor.values()) {
				if (sensor.id != oldEquipment.jalriliaEquipmentId)
					continue;

				if (sensor.connected) {
					intent = new Intent(this, EquipmentDetectionAdvanced.class);
				}
				break;
			}
			Bundle bundle1 = new Bundle();
			bundle1.putLong("ProfileId", profileId);
			intent.putExtras(bundle1);
			startActivityForResult(intent, 1);
		}

	}

	void saveAndOpenDetails(EquipmentDao dao, EquipmentSpec device, int jalriliaEquipmentId, Profile profile) {
		// The new item is linked with primary set to false, so it becomes additional equipment of
		// the profile.
		Equipment equipment = dao.insertEquipment(device.name, device.code, jalriliaEquipmentId, device.description);
		dao.linkEquipmentToProfile(profile, equipment, false);
		Intent intent = new Intent(this, ProfileDetailsActivity.class);
		// The first BluetoothSensor whose id equals the new equipment id decides the screen:
		// advanced detection if it is connected, details otherwise or when no sensor matches.
		for (BluetoothSensor sensor : BluetoothSensor.values()) {
			if (sensor.id != equipment.jalriliaEquipmentId)
				continue;
			if (sensor.connected) {
				intent = new Intent(this, EquipmentDetectionAdvanced.class);
			}
			break;
		}
		Bundle bundle = new Bundle();
		bundle.putLong("ProfileId", profileId);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onResult(final EquipmentSpec device) {
		// The array is sorted again before the search. Devices whose modelId is not supported are
		// dropped before they reach the list.
		Arrays.sort(supportedTypes);

		Log.i(LOG_TAG, "device found "+device.name + " " + device.description + " " + device.levelCount);

		if (Arrays.binarySearch(supportedTypes, device.modelId) < 0) {
			return;
		}

		foundDevices.add(device);

		// UI updates go through runOnUiThread and post, so they run on the main thread whichever
		// thread delivered the result.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adjustListViewHeight();
			}
		});

		scrollView.post(new Runnable() {

			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	@Override
	public void onDeviceFound(final Protocol protocol) {
		// Drops only earlier results of the same protocol. For example, [BT a, BTLE b, BT c] with
		// BT leaves [BTLE b].
		final List<EquipmentSpec> devices = new ArrayList<EquipmentSpec>(foundDevices);
		foundDevices.clear();
		for (int i = 0; i < devices.size(); i++) {
			EquipmentSpec device = devices.get(i);
			if (device.protocol != protocol) {
				foundDevices.add(device);
			}
		}

		noDeviceFoundLayout.setVisibility(View.GONE);
		selectedPosition = -1;
		nextButton.setEnabled(false);
		setProgressBarIndeterminateVisibility(Boolean.TRUE);
		discoveryView.setVisibility(View.VISIBLE);
		// Added without a duplicate check, and List.remove removes one occurrence, so a protocol
		// added twice needs two onDeviceLost calls.
		pendingSearches.add(protocol);

		adjustListViewHeight();
	}

	/**
	 * Gives the list its full content height so it can sit inside the scroll view. Each row is
	 * measured with unspecified size and dividers are added; for example, three 100 px rows with 2
	 * px dividers give 304.
	 */
	void adjustListViewHeight() {
		sensorAdapter.notifyDataSetChanged();
		ListView myListView = getListView();
		ListAdapter myListAdapter = myListView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < myListAdapter.getCount(); i++) {
			View listItem = myListAdapter.getView(i, null, myListView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
		myListView.setLayoutParams(params);
	}

	@Override
	public void onDeviceLost(Protocol protocol) {
		pendingSearches.remove(protocol);
		// When the last pending search ends, the progress indicator is hidden, and the "no device
		// found" layout is shown if the list is empty.
		if (pendingSearches.size() == 0) {
			setProgressBarIndeterminateVisibility(Boolean.FALSE);
			discoveryView.setVisibility(View.GONE);
			if (foundDevices.size() == 0) {
				noDeviceFoundLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSearchStopped() {
		// If the ANT USB service is installed, the adapter is reported as unavailable; otherwise
		// the missing-service dialog is shown.
		if (antController.isAntUsbServiceInstalled()) {
			Toast.makeText(this, StringResources2.ant_adapter_not_available, Toast.LENGTH_LONG).show();
		} else {
			antController.showAntUsbServiceMissingDialog();
		}
	}

	@Override
	public void onDeviceInfo(String antServiceMissing, String antService){
		antController.showMissingDependencyDialog(antServiceMissing, antService);
	}

	/**
	 * Returns the internal list itself, untyped.
	 */
	public static List getFoundDevices(ProfileFindAdditionalSensorActivity obj) {
		return obj.foundDevices;
	}

	public static int getSelectedPosition(ProfileFindAdditionalSensorActivity obj) {
		return obj.selectedPosition;
	}
}

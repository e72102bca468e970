/*
 * Discovers training equipment over several radio protocols and turns the device the user picks
 * into a new profile with linked equipment. onCreate adds one discovery fragment per protocol used
 * by any DeviceType2 whose id is in appConfig.primaryColors, and those fragments report back
 * through the ResultListener and DeviceListener callbacks. onDeviceFound and onDeviceLost mark the
 * start and end of each protocol's search, tracked in searchingTypes, while onResult appends
 * matching devices to foundDevices, whose indexes are taken to match the list rows. A row click
 * enables Next; onClickNext writes the profile and equipment rows and opens a follow-up screen
 * with request code 1. onActivityResult then returns the new profile id to the caller and
 * finishes.
 */
package com.jalrilia.trainingapps.helper.profile;

import android.app.Fragment;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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

import unnamed.AppConfig;
import unnamed.AuthMode;
import unnamed.BluetoothDiscoveryFragment;
import unnamed.BtleDiscoveryFragment;
import unnamed.CompuTrainerDiscoveryFragment;
import unnamed.DatabaseManager;
import unnamed.DeviceListener;
import unnamed.DeviceType2;
import unnamed.DiscoveryFragment;
import unnamed.EquipmentCategory;
import unnamed.EquipmentDao;
import unnamed.Equipment;
import unnamed.EquipmentSpec;
import unnamed.LayoutIds4;
import unnamed.MissingDependencyDialog;
import unnamed.Profile;
import unnamed.ProfileDao;
import unnamed.ProfileFindDeviceAdapter;
import unnamed.Protocol;
import unnamed.ResultListener;
import unnamed.SmartHomeDiscoveryFragment;
import unnamed.StringResources2;
import unnamed.Utils;
import unnamed.ViewIds3;
import unnamed.AnalyticsHelper;

/**
 * This activity discovers devices and creates a profile for the selected one
 */
public class ProfileFindDeviceActivity extends ListActivity implements ResultListener, DeviceListener {

    private static final String TAG = ProfileFindDeviceActivity.class.getSimpleName();

    /**
     * Devices reported through onResult that passed the id filter; onClickNext indexes straight
     * into it with selectedPosition, so its order must match the rows the list shows.
     */
    private List<EquipmentSpec> foundDevices = new ArrayList<EquipmentSpec>();

    /**
     * At most one fragment exists per protocol; each stays null when no enabled device type uses
     * that protocol, which is why every later use checks for null.
     */
    private BluetoothDiscoveryFragment btFragment = null;
    private BtleDiscoveryFragment btleFragment = null;
    private CompuTrainerDiscoveryFragment compuTrainerFragment = null;
    private SmartHomeDiscoveryFragment smarthomeFragment = null;
    private DiscoveryFragment antPlusFragment = null;

    private ProfileFindDeviceAdapter deviceAdapter;

    private LinearLayout noDeviceLayout;

    /**
     * Row last clicked, or -1 after onDeviceFound has changed the list; read by onClickNext.
     */
    int selectedPosition = -1;

    /**
     * Id of the profile created in onClickNext, handed back to the caller in onActivityResult.
     */
    private long profileId = -1;

    private MissingDependencyDialog antManager = null;
    private AppConfig appConfig = AppConfig.getInstance();

    /**
     * Protocols whose search is running: onDeviceFound adds one entry, and onDeviceLost removes
     * one and hides the progress indicator once the list is empty. List.remove drops a single
     * entry, so a protocol added twice needs two onDeviceLost calls.
     */
    private List<Protocol> searchingTypes = new ArrayList<Protocol>();
    private TextView activateEquipmentText;
    private DatabaseManager dbHelper;

    /**
     * Same array object as appConfig.primaryColors, so sorting it here sorts the shared config
     * array too; its values are compared with DeviceType2.id in onCreate and with device modelId
     * in onResult.
     */
    private int[] primaryColors;

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    public static List<EquipmentSpec> getFoundDevices(ProfileFindDeviceActivity activity) {
        return activity.foundDevices;
    }

    public static int getSelectedPosition(ProfileFindDeviceActivity activity) {
        return activity.selectedPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; it enables the title-bar spinner that
        // setProgressBarIndeterminateVisibility later shows and hides.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(LayoutIds4.activity_profile_find_device);

        activateEquipmentText = (TextView) findViewById(ViewIds3.discoveryActivateEquipment);
        antManager = new MissingDependencyDialog(this);
        primaryColors = appConfig.primaryColors;

        // Opened here, closed in onPause and reopened in onResume.
        dbHelper = new DatabaseManager(this);
        dbHelper.open();

        deviceAdapter = new ProfileFindDeviceAdapter(this, this);
        this.setListAdapter(deviceAdapter);

        List<Protocol> activityProtocolOnly = new ArrayList<Protocol>();
        // Sorting is required for the binarySearch membership tests below and in onResult;
        // binarySearch returns a negative value for ids that are absent.
        Arrays.sort(primaryColors);
        // Example: if two enabled types both use BTLE, the first creates btleFragment and the
        // second finds it non-null and skips it, so each protocol gets exactly one fragment and
        // one entry in activityProtocolOnly.
        for (DeviceType2 type : DeviceType2.values()) {
            if (Arrays.binarySearch(primaryColors, type.id) >= 0) {
                switch (type.protocol) {
                    case BT:
                        if (btFragment == null) {
                            btFragment = (BluetoothDiscoveryFragment) Fragment.instantiate(this,
                                    BluetoothDiscoveryFragment.class.getName());
                            // Each fragment goes into its own container view, and only containers
                            // of protocols in use are made visible.
                            getFragmentManager().beginTransaction().add(ViewIds3.fragment_bh, btFragment,
                                    BluetoothDiscoveryFragment.class.getName()).commit();
                            if (!activityProtocolOnly.contains(Protocol.BT))
                                activityProtocolOnly.add(Protocol.BT);
                            findViewById(ViewIds3.fragment_bh).setVisibility(View.VISIBLE);
                        }
                        break;
                    case BTLE:
                        if (btleFragment == null) {
                            btleFragment = (BtleDiscoveryFragment) Fragment.instantiate(this,
                                    BtleDiscoveryFragment.class.getName());
                            getFragmentManager().beginTransaction().add(ViewIds3.fragment_btle, btleFragment,
                                    BtleDiscoveryFragment.class.getName()).commit();

                            if (appConfig.analyticsEnabled) {
                                btleFragment.preferCadence = true;
                            }
                            // Hands the same shared, sorted id array to the BTLE fragment.
                            btleFragment.allowedDeviceCodes = appConfig.primaryColors;
                            if (!activityProtocolOnly.contains(Protocol.BTLE))
                                activityProtocolOnly.add(Protocol.BTLE);
                            findViewById(ViewIds3.fragment_btle).setVisibility(View.VISIBLE);
                        }
                        break;
                    // FEC types share the ANT+ fragment and are recorded as ANTPLUS, so a set made
                    // only of ANT+ and FEC types still counts as a single protocol below.
                    case ANTPLUS:
                    case FEC:
                        if (antPlusFragment == null) {
                            antPlusFragment = (DiscoveryFragment) Fragment.instantiate(this,
                                    DiscoveryFragment.class.getName());
                            getFragmentManager().beginTransaction().add(ViewIds3.fragment_ant_plus, antPlusFragment,
                                    DiscoveryFragment.class.getName()).commit();

                            if (appConfig.analyticsEnabled) {
                                antPlusFragment.searching = true;
                            }
                            if (!activityProtocolOnly.contains(Protocol.ANTPLUS))
                                activityProtocolOnly.add(Protocol.ANTPLUS);
                            findViewById(ViewIds3.fragment_ant_plus).setVisibility(View.VISIBLE);
                        }
                        break;
                    case COMPU_TRAINER:
                        if (compuTrainerFragment == null) {
                            compuTrainerFragment = (CompuTrainerDiscoveryFragment) Fragment.instantiate(
                                    this, CompuTrainerDiscoveryFragment.class.getName());
                            getFragmentManager().beginTransaction().add(ViewIds3.fragment_compu_trainer,
                                    compuTrainerFragment, CompuTrainerDiscoveryFragment.class.getName()).commit();
                            if (!activityProtocolOnly.contains(Protocol.COMPU_TRAINER))
                                activityProtocolOnly.add(Protocol.COMPU_TRAINER);
                            findViewById(ViewIds3.fragment_compu_trainer).setVisibility(View.VISIBLE);
                        }
                        break;
                    case SMARTHOME:
                        if (smarthomeFragment == null) {
                            smarthomeFragment = (SmartHomeDiscoveryFragment) Fragment.instantiate(this,
                                    SmartHomeDiscoveryFragment.class.getName());
                            getFragmentManager().beginTransaction().add(ViewIds3.fragment_smarthome, smarthomeFragment,
                                    SmartHomeDiscoveryFragment.class.getName()).commit();
                            if (!activityProtocolOnly.contains(Protocol.SMARTHOME))
                                activityProtocolOnly.add(Protocol.SMARTHOME);
                            findViewById(ViewIds3.fragment_smarthome).setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }

        ListView listView = getListView();
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // nextButton is assigned later in onCreate, but this listener only runs on a
                // click, after onCreate has finished.
                if (!nextButton.isEnabled()) {
                    nextButton.setEnabled(true);
                }

                selectedPosition = position;
                // adjustListHeight also calls notifyDataSetChanged, so the rows redraw after the
                // selection changes.
                adjustListHeight();
            }
        });

        nextButton = (Button) this.findViewById(ViewIds3.next);

        noDeviceLayout = (LinearLayout) this.findViewById(ViewIds3.noDeviceFound);

        scrollView = (ScrollView) findViewById(ViewIds3.find_device_scrollview);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Discovery starts automatically only when exactly one protocol is in use and it is BT or
        // BTLE; with several protocols, or a single other protocol, no search is started here.
        if (activityProtocolOnly.size() == 1) {
            Protocol p = activityProtocolOnly.get(0);

            switch (p) {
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
        //Track Application on Activity Routine
        if (!Utils.isDebuggable(this)) {
            AnalyticsHelper.getInstance(this).activityStart(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Discovery is stopped here as well as in onPause.
        stopFragments();
        //Track Application on Activity Routine
        if (!Utils.isDebuggable(this)) {
            AnalyticsHelper.getInstance(this).activityStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with showDialog in onResume.
        antManager.dismissDialog();

        stopFragments();
        // Closes the database opened in onCreate or onResume; onClickNext reopens it if a click
        // arrives while it is closed.
        dbHelper.helper.close();
    }

    @Override
    protected void onResume() {
        super.onResume();

        antManager.showDialog();
        dbHelper.open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the follow-up screen started by onClickNext. Whatever its resultCode,
        // this screen reports result 1 with the new ProfileId and closes, which is what
        // ProfileListActivity checks for its create request.
        switch (requestCode) {
            case 1:
                Intent resultData = new Intent();
                resultData.putExtra("ProfileId", profileId);
                // Activity finished ok, deliver the result
                setResult(1, resultData);
                finish();
                break;
        }
    }

    /**
     * Stops every discovery fragment that exists; the CompuTrainer fragment is ended through
     * onDiscoveryFinished rather than a stopDiscovery method.
     */
    private void stopFragments() {
        if (btleFragment != null)
            btleFragment.stopDiscovery();
        if (compuTrainerFragment != null) {
            compuTrainerFragment.onDiscoveryFinished();
        }
        if (btFragment != null)
            btFragment.stopDiscovery();
        if (antPlusFragment != null)
            antPlusFragment.stopDiscovery();
    }

    Button nextButton;
    ScrollView scrollView;

    /**
     * Handler for the Next button. Needs selectedPosition to point at a row of foundDevices: a row
     * click sets it and enables the button, while onDeviceFound resets it to -1 and disables the
     * button.
     */
    public void onClickNext(View view) {
        if (foundDevices.size() > 0) {
            // Discovery stops before the database work starts and before the next screen opens.
            stopFragments();
            EquipmentSpec device = foundDevices.get(selectedPosition);

            // Covers the case where onPause has closed the database.
            if (!dbHelper.database.isOpen()) {
                dbHelper.open();
            }

            // The value stored as pro_equipment_manufacturer_id is device.levelCount, replaced by
            // appConfig.minVersion when appConfig.retryCount equals AuthMode.MODE_LOGIN.
            int enabledSpecials = device.levelCount;
            int predefModelId = device.modelId;
            if (appConfig.retryCount == AuthMode.MODE_LOGIN) {
                enabledSpecials = appConfig.minVersion;
            }

            ProfileDao profileDao = new ProfileDao(dbHelper.database);

            boolean isStationary = device.isSelected;
            String profileName = device.notes;
            EquipmentCategory sensorType = device.category;

            // pro_date_used gets the current time in epoch milliseconds; the boolean flags are
            // stored as the integers 1 or 0.
            ContentValues values = new ContentValues();
            values.put("pro_date_used", System.currentTimeMillis());
            values.put("pro_equipment_manufacturer_id", enabledSpecials);
            values.put("pro_equipment_manufacturer_id_fixed", isStationary ? 1 : 0);
            values.put("pro_equipment_model_filter", profileName);
            values.put("pro_equipment_sensor_type", sensorType.id);
            values.put("pro_simulation_engine_enabled", 1);

            // This local shadows the profileId field; the returned row id is only used to read the
            // row back.
            long profileId = profileDao.database.insert("profile", null, values);

            // The row is queried back by _id so that cursorToProfile can build a complete Profile,
            // including the columns not set above.
            Cursor cursor = profileDao.database.query("profile",
                    new String[]{"_id", "pro_name", "pro_date_used", "pro_bike_type", "pro_wheel_circumference",
                    "pro_bike_weight", "pro_equipment_manufacturer_id", "pro_equipment_manufacturer_id_fixed",
                    "pro_equipment_model_id", "pro_equipment_model_filter", "pro_equipment_sensor_type",
                    "pro_simulation_engine_enabled"}, "_id = " + profileId, null, null, null, null);

            cursor.moveToFirst();
            Profile newProfile = ProfileDao.cursorToProfile(cursor);
            cursor.close();

            // The field, not the local above, is what onActivityResult returns to the caller.
            this.profileId = newProfile.id;

            //create equipment
            EquipmentDao equipmentHelper = new EquipmentDao(dbHelper.database);
            // Equipment is created from the device's name, code, model id and description and
            // linked to the new profile; its jalriliaEquipmentId then picks the next screen below.
            Equipment equipment = equipmentHelper.insertEquipment(device.name, device.code, predefModelId, device.description);
            equipmentHelper.linkEquipmentToProfile(newProfile, equipment, true);

            Intent i = new Intent(this, ProfileDetailsActivity.class);

            // Example: if the first DeviceType2 whose id equals the equipment id is generic, the
            // advanced detection screen opens and no toast is shown; otherwise, and also when no
            // type matches, ProfileDetailsActivity opens and the toast appears.
            boolean showToast = true;
            // only the first type with a matching id is considered
            for (DeviceType2 type : DeviceType2.values()) {
                if (type.id != equipment.jalriliaEquipmentId) {
                    continue;
                }
                new StringBuilder("equipment is ").append(type.key);

                if (type.isGeneric) {
                    i = new Intent(this, EquipmentDetectionAdvanced.class);
                    showToast = false;
                }
                break;
            }

            Bundle b = new Bundle();

            b.putLong("ProfileId", this.profileId);
            i.putExtras(b);

            // Request code 1 routes the result to onActivityResult, which finishes this screen
            // with the profile id.
            startActivityForResult(i, 1);

            if (showToast) {
                Toast.makeText(this, StringResources2.profile_equipment_created,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Adds a discovered device only when its modelId is among the primaryColors ids; any other
     * device is dropped without notice.
     */
    @Override
    public final void onResult(final EquipmentSpec device) {
        new StringBuilder("found device ").append(device.modelId);

        // binarySearch needs the array sorted.
        Arrays.sort(primaryColors);
        // if user defined filters, only add if specified by user
        if (Arrays.binarySearch(primaryColors, device.modelId) >= 0) {

            foundDevices.add(device);
            // runOnUiThread runs the refresh on the UI thread, immediately if onResult is already
            // on it, whichever thread delivers the result.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adjustListHeight();
                }
            });
            // Posted so the scroll runs after pending layout, keeping the newest row in view at
            // the bottom.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Marks the start of a search for one protocol: drops that protocol's earlier results, resets
     * the selection, shows the progress indicator and records the protocol in searchingTypes.
     */
    @Override
    public final void onDeviceFound(Protocol type) {

        // find old entries of that type and remove them
        List<EquipmentSpec> tmpEquipmentListForDeletion = new ArrayList<>(foundDevices);
        // Example: with entries [BT, BTLE, BT] and type BT, only the BTLE entry is copied back,
        // and the kept entries stay in their original order.
        foundDevices.clear();

        for (int i = 0; i < tmpEquipmentListForDeletion.size(); i++) {
            EquipmentSpec tmpEquipment = tmpEquipmentListForDeletion.get(i);
            if (tmpEquipment.protocol != type) {
                foundDevices.add(tmpEquipment);
            }
        }

        noDeviceLayout.setVisibility(View.GONE);

        // Row indexes shift after removal, so the old selection is discarded and Next stays
        // disabled until a new row is clicked.
        selectedPosition = -1;
        nextButton.setEnabled(false);
        setProgressBarIndeterminateVisibility(true);
        activateEquipmentText.setVisibility(View.VISIBLE);
        searchingTypes.add(type);

        adjustListHeight();
    }

    /**
     * Set the list's height so that all view fit inside. Otherwise the list would be scrollable and users would have to guess
     * whether there is more content besides those first few entries
     */
    final void adjustListHeight() {
        // Notifies first so the adapter count and views reflect foundDevices before measuring.
        deviceAdapter.notifyDataSetChanged();
        ListView list = getListView();
        ListAdapter adapter = list.getAdapter();
        int totalHeight = 0;
        View item = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            item = adapter.getView(i, null, list);
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // Row heights plus one divider between each pair of rows; for example, three rows of 120
        // px with 2 px dividers give 360 + 2 * 2 = 364 px.
        params.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
        list.setLayoutParams(params);
    }

    /**
     * Marks the end of one protocol's search; once no protocol is still searching, hides the
     * progress indicator and shows the no-device message if nothing was found.
     */
    @Override
    public final void onDeviceLost(Protocol type) {
        searchingTypes.remove(type);
        if (searchingTypes.size() == 0) {
            setProgressBarIndeterminateVisibility(false);
            activateEquipmentText.setVisibility(View.GONE);
            if (foundDevices.size() == 0) {
                noDeviceLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a toast when the ANT USB service is installed, and otherwise a dialog about the
     * missing service.
     */
    @Override
    public final void onSearchStopped() {
        if (antManager.isAntUsbServiceInstalled()) {
            Toast.makeText(this, StringResources2.ant_adapter_not_available,
                    Toast.LENGTH_LONG).show();
        } else {
            antManager.showAntUsbServiceMissingDialog();
        }
    }

    @Override
    public final void onDeviceInfo(String title, String info) {
        antManager.showMissingDependencyDialog(title, info);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventConsumed = true;

        // The action bar home button only finishes, without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            eventConsumed = super.onOptionsItemSelected(item);
        }

        return eventConsumed;
    }
}

/*
 * Walks a newly created profile through equipment detection by trying a list of connection
 * fragments one at a time in a shared container. onCreate loads the profile and its equipment,
 * then adds a fragment for each device family whose ids appear among the app config's
 * primaryColors. The fragments report back through the ConnectionListener2 callbacks. A message
 * matching the current fragment's device type moves on to the next fragment, and running out of
 * fragments shows the error state with Retry. A disconnect shows the success state with Next, and
 * a connection either finishes or opens ProfileDetailsActivity. Leaving by back or home without
 * the CloseAfterSuccess extra deletes the profile and unlinks its equipment.
 */
package com.jalrilia.trainingapps.helper.profile;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AdvancedBhFragment;
import unnamed.ConnectionListener2;
import unnamed.DatabaseManager;
import unnamed.DetectedEquipment;
import unnamed.DeviceConnectionFragment;
import unnamed.Equipment;
import unnamed.EquipmentCategory;
import unnamed.EquipmentDao;
import unnamed.EquipmentFragment;
import unnamed.EquipmentSelectionFragment;
import unnamed.KettlerEquipmentFragment;
import unnamed.LayoutIds4;
import unnamed.Profile;
import unnamed.ProfileDao;
import unnamed.StringResources2;
import unnamed.TrainerType;
import unnamed.ViewIds3;
import unnamed.Workout;

/**
 * Detects the equipment of a profile by trying each matching
 * connection fragment in turn.
 */
public class EquipmentDetectionAdvanced extends Activity implements ConnectionListener2 {

	private static final String TAG = EquipmentDetectionAdvanced.class.getSimpleName();

	private Profile profile;
	/**
	 * Device flagged primary among the profile's equipment; if several are flagged, the last one
	 * in the list wins. Its connectionString or uniqueId becomes the argument of every detection
	 * fragment.
	 */
	private Equipment equipment;
	private List<Equipment> otherEquipment;

    private DatabaseManager databaseHelper;
    private EquipmentDao equipmentStore;
    private ProfileDao profileStore;

	/* layout */
	LinearLayout inProgressLayout = null;
	LinearLayout errorLayout = null;
	LinearLayout successLayout = null;
	Button nextButton, retryButton;

	/**
	 * Each fragment field is set only when its device family matched in onCreate; otherwise it
	 * stays null.
	 */
	private AdvancedBhFragment secondaryFragment = null;
	private EquipmentFragment primaryFragment = null;
	private EquipmentSelectionFragment tertiaryFragment = null;
	private KettlerEquipmentFragment kettlerFragment = null;

	// Id of the profile being set up
	private long profileId = -1;

	/**
	 * Fragments in the order they are tried; fragmentIndex points at the one currently shown.
	 */
	private List<DetectedEquipment> connectionSteps = new ArrayList<DetectedEquipment>();

	private DeviceConnectionFragment currentFragment = null;

	/* member keeps track of currently shown fragment */
	int fragmentIndex = -1;

	/**
	 * Last type reported by onStateChanged, -1 until then; onClickNext stores it on the equipment
	 * and passes it to the shown fragment.
	 */
	private int selectedType = -1;

	/**
	 * Read from the CloseAfterSuccess extra. When true, a successful connection just finishes, and
	 * leaving does not delete the profile.
	 */
	private boolean closeAfterSuccess = false;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setContentView(LayoutIds4.activity_equipment_detection_advanced);
		setProgressBarIndeterminateVisibility(true);
		inProgressLayout = (LinearLayout) findViewById(ViewIds3.detection_state_in_progress);
		errorLayout = (LinearLayout) findViewById(ViewIds3.detection_state_error);
		successLayout = (LinearLayout) findViewById(ViewIds3.detection_state_success);
		nextButton = (Button) findViewById(ViewIds3.next);
		retryButton = (Button) findViewById(ViewIds3.retry);

		databaseHelper = new DatabaseManager(EquipmentDetectionAdvanced.this);
		databaseHelper.open();
		this.equipmentStore = new EquipmentDao(this.databaseHelper.database);
		this.profileStore = new ProfileDao(this.databaseHelper.database);

		Bundle bundle = getIntent().getExtras();
		// Bundle.getLong returns 0 when ProfileId is absent, so callers must supply it.
		profileId = bundle.getLong("ProfileId");
		closeAfterSuccess = bundle.getBoolean("CloseAfterSuccess", false);
		this.profile = this.profileStore.getProfile(profileId);
		List<Equipment> devices = this.equipmentStore.getEquipmentForProfile(profileId);
		otherEquipment = new ArrayList<Equipment>();
		for (int i = 0; i < devices.size(); i++) {
			Equipment equipment = devices.get(i);
			if (equipment.primary) {
				this.equipment = equipment;
			} else {
				otherEquipment.add(equipment);
			}
		}

		// The database is closed right after loading; every later write reopens it and closes it
		// again.
		databaseHelper.helper.close();

		boolean containsBle = false;
		boolean containsBh = false;
		boolean containsFootpod = false;
		boolean containsKettler = false;
		// Sets a flag for each id array that shares at least one id with primaryColors. For
		// example, if one configured id is in BH_IDS and another is in KETTLER_IDS, only
		// containsBh and containsKettler become true and the steps list is [BH fragment, Kettler
		// fragment].
		for (int color : AppConfig.getInstance().primaryColors) {
			for (int id : Workout.ICONSOLE_IDS) {
				if (color == id) {
					containsBle = true;
					break;
				}
			}
			for (int id : Workout.BH_IDS) {
				if (color == id) {
					containsBh = true;
					break;
				}
			}
			for (int id : Workout.BTLE_FOOTPOD_IDS) {
				if (color == id) {
					containsFootpod = true;
					break;
				}
			}
			for (int id : Workout.KETTLER_IDS) {
				if (color == id) {
					containsKettler = true;
					break;
				}
			}
		}

		// The order of these four blocks sets the order in which the fragments are tried.
		if (containsBle) {
			primaryFragment = (EquipmentFragment) Fragment.instantiate(this,
					EquipmentFragment.class.getName());
			Bundle args = new Bundle();
			args.putString("connectionParameters", equipment.connectionString);
			primaryFragment.setArguments(args);
			connectionSteps.add(new DetectedEquipment(this, primaryFragment, EquipmentFragment.class
					.getName()));
		}

		if (containsBh) {
			secondaryFragment = (AdvancedBhFragment) Fragment.instantiate(this, AdvancedBhFragment.class.getName());
			Bundle args = new Bundle();
			args.putString("connectionParameters", equipment.connectionString);
			secondaryFragment.setArguments(args);
			connectionSteps.add(new DetectedEquipment(this, secondaryFragment,
					AdvancedBhFragment.class.getName()));
		}

		if (containsFootpod) {
			tertiaryFragment = (EquipmentSelectionFragment) Fragment.instantiate(this,
					EquipmentSelectionFragment.class.getName());
			Bundle args = new Bundle();
			// Unlike the other three fragments, the footpod fragment is given the equipment's
			// uniqueId rather than its connectionString.
			args.putString("connectionParameters", equipment.uniqueId);
			tertiaryFragment.setArguments(args);
			connectionSteps.add(new DetectedEquipment(this, tertiaryFragment,
					EquipmentSelectionFragment.class.getName()));
		}

		if (containsKettler) {
			kettlerFragment = (KettlerEquipmentFragment) Fragment.instantiate(this,
					KettlerEquipmentFragment.class.getName());
			Bundle args = new Bundle();
			args.putString("connectionParameters", equipment.connectionString);
			kettlerFragment.setArguments(args);
			connectionSteps.add(new DetectedEquipment(this, kettlerFragment,
					KettlerEquipmentFragment.class.getName()));
		}

		// Resets the index and shows the first fragment; with an empty steps list this goes
		// straight to the error state.
		this.restartDetection();

		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// After a CloseAfterSuccess launch the profile is kept; otherwise the half-built
			// profile is removed before finishing.
			if (!closeAfterSuccess)
				discardProfile();
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onBackPressed() {
        if (!closeAfterSuccess)
            discardProfile();
        super.onBackPressed();
    }

    /**
     * Clears the currentProfileId preference only when it points at this profile, then sets
     * profileId to -1. It then deletes the profile row and unlinks its equipment, using the
     * Profile object loaded in onCreate.
     */
    private void discardProfile() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.contains("currentProfileId")
                && prefs.getLong("currentProfileId", -1) == this.profileId) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("currentProfileId");
            editor.commit();
        }
        this.profileId = -1;
        this.databaseHelper.open();
        this.profileStore = new ProfileDao(this.databaseHelper.database);
        this.profileStore.deleteProfile(profile);
        EquipmentDao devStore = new EquipmentDao(this.databaseHelper.database);
        devStore.unlinkAllEquipment(this.profile);
        this.databaseHelper.helper.close();
    }

	/**
	 * Shows the next connection fragment, or the error state when none is left.
	 */
	final void showNextFragment() {
		// Stops fragment transactions once the activity is finishing, for example after onMessage
		// arrives late.
		if (isFinishing())
			return;
		if (currentFragment != null) {
			// commitAllowingStateLoss lets the removal go through even if the activity state has
			// already been saved.
			getFragmentManager().beginTransaction()
					.remove(currentFragment)
					.commitAllowingStateLoss();
		}
		// Increments before the bounds check, so -1 becomes 0 for the first step. With two steps,
		// successive calls show index 0, then 1, and the third call (index 2) shows the error.
		fragmentIndex++;
		try {
			if (fragmentIndex < connectionSteps.size()) {
				currentFragment = connectionSteps.get(fragmentIndex).equipment;
				getFragmentManager().beginTransaction()
						.add(ViewIds3.connection_fragment, currentFragment,
								connectionSteps.get(fragmentIndex).name)
						.commit();
			} else {
				showError();
			}
		} catch (Exception ex) {
			showError();
		}
		Log.d(TAG, "new fragment is " + currentFragment);
	}

	/**
	 * Shows the error state; the views are updated on the UI thread.
	 */
	private void showError() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				inProgressLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.VISIBLE);
				setProgressBarIndeterminateVisibility(false);
			}
		});
	}

	/**
	 * Stores the selected type on the primary equipment before forwarding it to whichever fragment
	 * currently fills the connection container.
	 */
	public void onClickNext(@SuppressWarnings("unused") View view) {
		this.databaseHelper.open();
		EquipmentDao store = new EquipmentDao(this.databaseHelper.database);
		store.updateJalriliaEquipmentId(this.equipment, this.selectedType);
		this.databaseHelper.helper.close();
		DeviceConnectionFragment deviceConnectionFragment = (DeviceConnectionFragment) getFragmentManager()
				.findFragmentById(ViewIds3.connection_fragment);
		deviceConnectionFragment.onClickNext(selectedType);
		Toast.makeText(this, StringResources2.profile_equipment_created, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the one used when starting ProfileDetailsActivity. Whatever that
		// activity returns, this one reports result code 1 with the profile id and finishes.
		switch (requestCode) {
		case 1:
			Intent result = new Intent();
			result.putExtra("ProfileId", this.profileId);
			this.setResult(1, result);
			this.finish();
			break;
		}
	}

	public void onClickRetry(@SuppressWarnings("unused") View view) {
		this.restartDetection();
	}

	private void restartDetection() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				inProgressLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
				// Resetting to -1 makes showNextFragment's increment start again at the first
				// step; the Retry button uses the same path.
				fragmentIndex = -1;
				showNextFragment();
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Some paths have already closed the database, so it is closed here only when still open.
		if (this.databaseHelper.database.isOpen()) {
			this.databaseHelper.helper.close();
		}
	}

    // --------------------------------------------------------------------------------------
    // CONNECTION LISTENER
    // --------------------------------------------------------------------------------------


    @Override
	public final void onConnectionChanged(boolean connected) {
		// A connection change counts as data without a category, so the success path runs but the
		// profile's sensor type is left unchanged.
		this.onDataReceived(connected, null);
	}

	@Override
	public final void onDataReceived(boolean connected, EquipmentCategory category) {
		if (connected) {
			if (category != null) {
                this.databaseHelper.open();
				this.profileStore = new ProfileDao(this.databaseHelper.database);
				ContentValues values = new ContentValues();
				values.put("pro_equipment_sensor_type", Integer.valueOf(category.id));
				// Writes the category id into the profile row, matched by the profile's id in the
				// where clause.
				this.profileStore.database.update("profile", values, "_id = " + this.profile.id, null);
                this.databaseHelper.helper.close();
			}
			if (closeAfterSuccess) {
				this.finish();
			} else {
				Intent intent = new Intent(this, ProfileDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("ProfileId", profileId);
				intent.putExtras(bundle);
				// Request code 1 ties the details screen's result back to onActivityResult.
				this.startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	public final void onDisconnected() {
		// Shows the success state and the Next button, and stops the title progress indicator.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				inProgressLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);
                findViewById(ViewIds3.connection_fragment).setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				setProgressBarIndeterminateVisibility(false);
			}
		});
	}

	@Override
	public final void onStateChanged(int type) {
		// Stored before posting, so a Next click after the button is enabled uses this type.
		this.selectedType = type;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!nextButton.isEnabled()) {
					nextButton.setEnabled(true);
				}
			}
		});
	}

	@Override
	public final void onMessage(TrainerType deviceType) {
		Log.d(TAG, "onConnectionError " + deviceType);
        // Only reports for the device type of the fragment currently shown advance the sequence,
        // so reports from earlier fragments do not skip steps.
        if (deviceType == currentFragment.deviceType)
		    this.showNextFragment();
	}
}

/*
 * Shows and edits the equipment settings of one profile, chosen by the "ProfileId" long extra of
 * the launching intent, and writes the edits back to the "profile" table whenever the screen
 * pauses. onCreate opens the database, splits the profile's equipment into one primary sensor and
 * the additional ones, then looks up the primary sensor's device type to decide which rows to
 * build: wheel circumference, bike type, simulation engine, bike weight and equipment model. A
 * row's layout field is only assigned when that row is built, and onPause tests those fields for
 * null to choose which columns to update. loadSensors groups the additional sensors into three
 * SensorEntry rows (heart rate, speed/cadence, power) held in sensorGroups, which the list
 * adapters can read through the static accessors. onPause closes the database helper and onResume
 * opens it again.
 */
package com.jalrilia.trainingapps.helper.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.jalrilia.trainingapps.helper.preference.FragmentPreferences;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityListAdapter;
import unnamed.AppConfig;
import unnamed.BikeType;
import unnamed.BikeTypeAdapter;
import unnamed.DatabaseManager;
import unnamed.DeviceType2;
import unnamed.Equipment;
import unnamed.EquipmentBrand;
import unnamed.EquipmentDao;
import unnamed.EquipmentLoader;
import unnamed.EquipmentManager;
import unnamed.EquipmentModel;
import unnamed.LayoutIds4;
import unnamed.PluginState;
import unnamed.Profile;
import unnamed.ProfileDao;
import unnamed.ScreenIds;
import unnamed.SensorEntry;
import unnamed.SensorListAdapter;
import unnamed.StringResources2;
import unnamed.ViewIds3;
import unnamed.WheelCircumference;
import unnamed.WheelCircumferenceAdapter;
import unnamed.WheelCircumferenceLoader;

public class ProfileDetailsActivity extends Activity
{
	private final static String tag = ProfileDetailsActivity.class.getSimpleName();
	private EquipmentDao sensorDao;
	private DatabaseManager dbHelper;
	private EquipmentManager units = EquipmentManager.getInstance();

	private TextView profileNameView;
	private ShowcaseView showcaseView;
	private LinearLayout wheelCircumferenceLayout;
	TextView wheelCircumferenceView;
	private Spinner wheelCircumferenceSpinner;
	private WheelCircumferenceLoader wheelSizeStore;
	private WheelCircumferenceAdapter wheelCircumferenceAdapter;
	private List<WheelCircumference> wheelSizes;

	private Spinner bikeTypeSpinner;
	LinearLayout bikeTypeLayout;
	private BikeTypeAdapter bikeTypeAdapter;
	private LinearLayout bikeWeightLayout;
	TextView bikeWeightView;
	private SeekBar bikeWeightSeekBar;
	private LinearLayout equipmentModelLayout;
	Spinner manufacturerSpinner;
	private Spinner equipmentSpinner;
	private LinearLayout simulationEngineLayout;
	private Switch simulationEngineSwitch;
	private EquipmentLoader equipmentDao;
	List<EquipmentBrand> manufacturers;
	private List<EquipmentModel> equipmentModels;

	private ProfileDao profileDao;
	private Profile profile;
	/**
	 * Stays -1 until onCreate reads the "ProfileId" extra; the add-sensor button and the
	 * calibration menu item pass it on to the screens they start.
	 */
	long profileId = -1;

	/**
	 * Set in onCreate when the primary sensor's device type is generic, and read later by
	 * onCreateOptionsMenu, which Android calls after onCreate, to show the calibration item.
	 */
	private boolean calibrationEnabled = false;
	private MenuItem calibrationMenuItem;

	/**
	 * Shared configuration: analyticsEnabled hides several rows in onCreate, and maxVersion and
	 * defaultManufacturerId are the fallback ids that onPause saves when no spinner entry is
	 * selected.
	 */
	private AppConfig defaults = AppConfig.getInstance();

	public static String getTag()
	{
		return tag;
	}

	/**
	 * Static accessors that hand the activity's lists and DAO to code holding a reference to the
	 * activity; wheelSizes stays null unless the wheel circumference row was built.
	 */
	public static List<WheelCircumference> getWheelSizes(ProfileDetailsActivity activity)
	{
		return activity.wheelSizes;
	}

	public static List<Equipment> getAdditionalSensors(ProfileDetailsActivity activity)
	{
		// Holds the split made in onCreate; loadSensors rebuilds its own local list from the
		// database, so this field is not refreshed by it.
		return activity.additionalSensors;
	}

	public static List<SensorEntry> getSensorGroups(ProfileDetailsActivity activity)
	{
		// After loadSensors has run it holds exactly three entries, in the order heart rate,
		// speed/cadence, power.
		return activity.sensorGroups;
	}

	public static EquipmentDao getSensorDao(ProfileDetailsActivity activity)
	{
		return activity.sensorDao;
	}

	public static Profile getProfile(ProfileDetailsActivity activity)
	{
		return activity.profile;
	}

	private ActivityListAdapter equipmentAdapter;

	private Equipment primarySensor;
	private List<Equipment> additionalSensors;
	private SensorListAdapter sensorListAdapter;
	private List<SensorEntry> sensorGroups;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Created before loadSensors runs, because loadSensors clears and refills this list rather
		// than creating it.
		sensorGroups = new ArrayList<SensorEntry>();

		setContentView(LayoutIds4.activity_profile_details);

		dbHelper = new DatabaseManager(this);
		// The database must be open before the two DAOs are built, since both take
		// dbHelper.database.
		dbHelper.open();
		sensorDao = new EquipmentDao(dbHelper.database);
		profileDao = new ProfileDao(dbHelper.database);

		profileId = getIntent().getExtras().getLong("ProfileId"); // Get the profile ID

		profile = profileDao.getProfile(profileId);

		//Retrieve primary and additional sensors
		List<Equipment> sensors = sensorDao.getEquipmentForProfile(profileId);
		additionalSensors = new ArrayList<Equipment>();
		// Each row flagged primary replaces primarySensor, so if several are flagged the last one
		// is kept; every other row goes to additionalSensors.
		for (int index = 0; index < sensors.size(); index++)
		{
			Equipment sensor = sensors.get(index);
			if (sensor.primary)
			{
				primarySensor = sensor;
			} else
			{
				additionalSensors.add(sensor);
			}
		}

		//Initialize adapter
		equipmentAdapter = new ActivityListAdapter(this, this);

		//Initialize profile name
		profileNameView = (TextView) findViewById(ViewIds3.profileName);
		profileNameView.setText(profile.name);

		//Initialize primary sensor name in equipment section
		((TextView) findViewById(ViewIds3.primaryEquipmentName)).setText(primarySensor.name);

		getActionBar()
				.setDisplayHomeAsUpEnabled(true);

		loadSensors();

		Button additionalSensorAdd = (Button)findViewById(ViewIds3.additionalSensorAdd);
		// Starts the search for another sensor with the same profile id and ProfileSecondary set,
		// and finishes this screen instead of leaving it on the back stack, so onPause saves the
		// current edits first.
		additionalSensorAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				Intent findAdditionalSensor = new Intent(ProfileDetailsActivity.this, ProfileFindAdditionalSensorActivity.class);
				findAdditionalSensor.putExtra("ProfileSecondary", true);
				findAdditionalSensor.putExtra("ProfileId", profileId);
				startActivityForResult(findAdditionalSensor, 0);
				finish();
			}
		});


		//Determine the device type of the primary sensor
		boolean hasSpeed = false;
		boolean plugin = false;
		// Finds the device type whose id equals the primary sensor's equipment id; if none
		// matches, hasSpeed, plugin and calibrationEnabled all stay false and only the rows
		// present in every case are shown.
		DeviceType2[] deviceTypes = DeviceType2.values();
		for (DeviceType2 deviceType : deviceTypes)
		{
			if (primarySensor.jalriliaEquipmentId == deviceType.id)
			{
				hasSpeed = deviceType.hasSpeed;
				plugin = (deviceType.iconRes == PluginState.PLUGIN);
				if (deviceType.isGeneric) calibrationEnabled = true;
				break;
			}
		}

		//Show the wheel circumference option ONLY for plugins
		if (plugin && (primarySensor.jalriliaEquipmentId != 7 && primarySensor.jalriliaEquipmentId != 10))
		{
			//Initialize wheel circumference with profile values
			wheelCircumferenceLayout = (LinearLayout) findViewById(ViewIds3.layoutWheelCircumference);
			wheelCircumferenceLayout.setVisibility(View.VISIBLE);
			wheelCircumferenceView = (TextView) findViewById(ViewIds3.wheelCircumference);
			wheelCircumferenceView.setText(String.valueOf(profile.wheelCircumference));
			//Spinner for predefined circumferences
			wheelCircumferenceSpinner = (Spinner) findViewById(ViewIds3.wheelCircumferenceSpinner);
			//Load circumference values
			wheelSizeStore = new WheelCircumferenceLoader(getApplicationContext());
			wheelSizes = wheelSizeStore.loadCircumferences();
			//Search through the list
			int wheelSelectionIndex = 0;
			loop : for (WheelCircumference wheelSize : wheelSizes)
			{
				if (profile.wheelCircumference == wheelSize.circumference)
				{ //Item was found
					wheelSelectionIndex = wheelSizes.indexOf(wheelSize);
					break loop;
				}
			}
			if (wheelSelectionIndex == 0)
			{ //No item found, using custom
				wheelSizes.add(0, new WheelCircumference(profile.wheelCircumference, "Custom", null));
			}
			// Built only after the list is final, Custom entry included, so the spinner positions
			// line up with wheelSizes.
			wheelCircumferenceAdapter = new WheelCircumferenceAdapter(this, this);
			wheelCircumferenceSpinner.setAdapter(wheelCircumferenceAdapter);
			if (wheelSelectionIndex != 0) wheelCircumferenceSpinner.setSelection(wheelSelectionIndex);
			wheelCircumferenceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override public void onItemSelected(AdapterView<?> adapterView, View view, int selectionIndex, long id)
				{
					// Copies the chosen preset into the text field; onPause reads and saves that
					// text, not the spinner position.
					wheelCircumferenceView.setText(String.valueOf(wheelSizes.get(selectionIndex).circumference));
				}

				@Override public void onNothingSelected(AdapterView<?> adapterView)
				{

				}
			});
		}

		if (plugin)
		{
			bikeTypeLayout = (LinearLayout) findViewById(ViewIds3.layoutBikeType);

			bikeTypeSpinner = (Spinner) findViewById(ViewIds3.bikeType);
			bikeTypeAdapter = new BikeTypeAdapter(this, this);
			bikeTypeSpinner.setAdapter(bikeTypeAdapter);

			//Initialize bike type
			bikeTypeSpinner.setSelection(profile.getBikeType().id);

			//show simulation engine
			simulationEngineLayout = (LinearLayout) findViewById(ViewIds3.layoutSimulationEngine);
			simulationEngineLayout.setVisibility(View.VISIBLE);
			simulationEngineSwitch = (Switch)findViewById(ViewIds3.simulationEngine);
			//Initialize simulation engine
			if (profile.isSimulationEngineEnabled())
			{
				simulationEngineSwitch.setChecked(true);
				//Show bike type
				bikeTypeLayout.setVisibility(View.VISIBLE);
			} else
			{
				if (primarySensor.jalriliaEquipmentId == 0 || primarySensor.jalriliaEquipmentId == 11)
				{
					//Show bike type
					bikeTypeLayout.setVisibility(View.VISIBLE);
				}
			}

			// Repeats the rule above on each toggle; turning the switch off only hides the row for
			// ids other than 0 and 11, and INVISIBLE keeps its space in the layout.
			simulationEngineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b)
				{
					if (b)
					{
						bikeTypeLayout.setVisibility(View.VISIBLE);
					} else
					{
						if (primarySensor.jalriliaEquipmentId != 0 && primarySensor.jalriliaEquipmentId != 11) bikeTypeLayout.setVisibility(View.INVISIBLE);
					}
				}
			});
		}

		//Show the bike weight option ONLY for equipment with speed
		if (hasSpeed)
		{
			bikeWeightLayout = (LinearLayout) findViewById(ViewIds3.layoutBikeWeight);
			bikeWeightLayout.setVisibility(View.VISIBLE);

			bikeWeightView = (TextView) findViewById(ViewIds3.bikeWeight);
			// The stored weight is used directly as the seek bar progress, and onPause saves
			// getProgress, so the bar's maximum bounds the values that can be stored.
			int bikeWeightProgress = profile.bikeWeight;
			bikeWeightView.setText(FragmentPreferences.formatWeight(this, bikeWeightProgress));
			//Retrieve the bike weight
			bikeWeightSeekBar = (SeekBar) findViewById(ViewIds3.bikeWeightSeekBar);
			// The listener is set before setProgress so the label follows every later change of
			// the bar.
			bikeWeightSeekBar.setOnSeekBarChangeListener(bikeWeightChangeListener);
			bikeWeightSeekBar.setProgress(bikeWeightProgress);
		}

		//Show the equipment module only for plugins of these equipment types
		if (plugin && (primarySensor.jalriliaEquipmentId == 1
				|| primarySensor.jalriliaEquipmentId == 3
				|| primarySensor.jalriliaEquipmentId == 4
				|| primarySensor.jalriliaEquipmentId == 13
				|| primarySensor.jalriliaEquipmentId == 12
				|| primarySensor.jalriliaEquipmentId == 24
		))
		{
			equipmentModelLayout = (LinearLayout) findViewById(ViewIds3.layoutEquipmentModel);
			equipmentModelLayout.setVisibility(View.VISIBLE);
			manufacturerSpinner = (Spinner) findViewById(ViewIds3.manufacturerId);
			equipmentSpinner = (Spinner) findViewById(ViewIds3.equipmentId);
			equipmentDao = new EquipmentLoader(this);
			manufacturers = equipmentDao.loadBrands(profile.sensorType);

			// With a fixed manufacturer the name is shown as text and the model list is loaded at
			// once; if no brand matches the stored id, the text view keeps its layout text.
			if (profile.manufacturerIdFixed)
			{ //Display as text
				TextView tv = (TextView) findViewById(ViewIds3.manufacturerName);
				for (int mId = 0; mId < manufacturers.size(); mId++)
				{ //Search through all manufacturers
					if (profile.manufacturerId == manufacturers.get(mId).id)
					{ //Selection found
						tv.setText(manufacturers.get(mId).name);
						break;
					}
				}
				tv.setVisibility(View.VISIBLE);
				manufacturerSpinner.setVisibility(View.GONE);
				loadEquipmentModels(profile.manufacturerId);
			} else
			{ //Display as spinner
				//Build/set listener based on sensor supplier
				manufacturerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
					{
						int mId = 1;
						for (int mPos = 0; mPos < manufacturers.size(); mPos++)
						{ //Search through all manufacturers
							if (manufacturerSpinner.getSelectedItemPosition() == mPos)
							{ //Selection found
								mId = manufacturers.get(mPos).id;
								break;
							}
						}
						loadEquipmentModels(mId);
					}

					@Override public void onNothingSelected(AdapterView<?> adapterView)
					{

					}
				});
				//Initialize sensor manufacturers
				ArrayAdapter<EquipmentBrand> adapter = new ArrayAdapter<EquipmentBrand>(this,
						android.R.layout.simple_spinner_item,
						manufacturers
				);
				adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice); //Single choice dropdown
				manufacturerSpinner.setAdapter(adapter);

				// Falls back to the first manufacturer when the stored id is not in the list.
				int manufacturerSelectionIndex = 0;
				for (int mId = 0; mId < manufacturers.size(); mId++)
				{ //Search through all manufacturers
					if (profile.manufacturerId == manufacturers.get(mId).id)
					{ //Selection found
						manufacturerSelectionIndex = mId;
						break;
					}
				}
				manufacturerSpinner.setSelection(manufacturerSelectionIndex);
			}
		}

		// In this mode the wheel, simulation, bike type and weight rows are hidden but their
		// layout fields stay non-null, so onPause still saves their values, with bike type forced
		// to mountain bike.
		if (defaults.analyticsEnabled)
		{
			if (wheelCircumferenceLayout != null) wheelCircumferenceLayout.setVisibility(View.GONE);
			if (simulationEngineLayout != null) simulationEngineLayout.setVisibility(View.GONE);
			if (bikeTypeLayout != null)
			{
				bikeTypeSpinner.setSelection(BikeType.MOUNTAIN_BIKE.id);
				bikeTypeLayout.setVisibility(View.GONE);
			}
			if (bikeWeightLayout != null) bikeWeightLayout.setVisibility(View.GONE);
		} else
		{
			//Disable wheel circumference and simulation engine switch
			if (primarySensor.jalriliaEquipmentId == 14 || primarySensor.jalriliaEquipmentId == 15)
			{
				if (wheelCircumferenceLayout != null) wheelCircumferenceLayout.setVisibility(View.GONE);
				if (simulationEngineLayout != null) simulationEngineSwitch.setEnabled(false);
			}
		}
	}

	/**
	 * Loads the models of the profile's sensor type for one manufacturer, optionally filters them,
	 * fills the model spinner and selects the profile's stored model; the result replaces
	 * equipmentModels, which onPause reads.
	 */
	private void loadEquipmentModels(int manufacturerId)
	{
		equipmentModels = equipmentDao.loadModels(profile.sensorType, manufacturerId);

		// The filter is a case-insensitive substring test, so a filter of "pro" keeps "Pro 2" and
		// "SuperPro" but drops "Basic"; an empty filter keeps every model, and modelFilter must
		// not be null.
		if (!profile.modelFilter.equals(""))
		{ //Filter the devices through the model filter
			List<EquipmentModel> filteredEquipmentModels = new ArrayList<EquipmentModel>();
			for (int mIndex = 0; mIndex < equipmentModels.size(); mIndex++)
			{
				if (equipmentModels.get(mIndex).name.toLowerCase().contains(profile.modelFilter.toLowerCase()))
				{
					filteredEquipmentModels.add(equipmentModels.get(mIndex));
				}
			}
			equipmentModels = filteredEquipmentModels;
		}

		//Initialize spinner adapter
		ArrayAdapter<EquipmentModel> adapter = new ArrayAdapter<EquipmentModel>(
				this,
				android.R.layout.simple_spinner_item,
				equipmentModels
		);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice); // Single choice dropdown
		equipmentSpinner.setAdapter(adapter);

		//Set the sensor model
		int equipmentSelectionIndex = 0;
		for (int eId = 0; eId < equipmentModels.size(); eId++)
		{ //Search through all equipment models
			if (profile.modelId == equipmentModels.get(eId).id)
			{ //Selection found
				equipmentSelectionIndex = eId;
				break;
			}
		}
		equipmentSpinner.setSelection(equipmentSelectionIndex);
	}

	/**
	 * Runs on every pause, not only when leaving the screen, issuing one update per built row
	 * against the profile's id and showing the saved toast each time.
	 */
	@Override protected void onPause()
	{
		super.onPause();

		//Save the profile name
		String profileNameValue = profileNameView.getText().toString();
		// An empty name is replaced by the primary sensor's name, so the stored name is never
		// empty.
		if (profileNameValue.equals("")) profileNameValue = primarySensor.name;
		ContentValues nameValues = new ContentValues();
		nameValues.put("pro_name", profileNameValue);
		profileDao.database.update("profile", nameValues, "_id = " + profile.id, null);

		//Save the new circumference
		if (wheelCircumferenceLayout != null && !wheelCircumferenceView.getText().toString().equals(""))
		{
			float newWheelCircumference = Float.parseFloat(wheelCircumferenceView.getText().toString());
			// Values outside 650 to 2500 are dropped without a message: 2105 is saved, 500 leaves
			// the stored value unchanged.
			if (newWheelCircumference >= 650 && newWheelCircumference <= 2500)
			{
				ContentValues wheelValues = new ContentValues();
				wheelValues.put("pro_wheel_circumference", Float.valueOf(newWheelCircumference));
				profileDao.database.update("profile", wheelValues, "_id = " + profile.id, null);
			}
		}

		//Save the bike type
		if (bikeTypeLayout != null)
		{
			int bikeTypeSelectionIndex = 0;
			BikeType[] availableBikeTypes = BikeType.values();
			// Writes the bike type whose id equals the spinner position; if no id matches, nothing
			// is written.
			for (BikeType bikeType : availableBikeTypes)
			{ //Search through all bike types
				if (bikeType.id == bikeTypeSpinner.getSelectedItemPosition())
				{ //Selection found
					bikeTypeSelectionIndex = bikeType.id;
					ContentValues bikeTypeValues = new ContentValues();
					bikeTypeValues.put("pro_bike_type", Integer.valueOf(bikeTypeSelectionIndex));
					profileDao.database.update("profile", bikeTypeValues, "_id = " + profile.id, null);
					break;
				}
			}
		}

		//Save the simulation engine option
		if (simulationEngineLayout != null)
		{
			ContentValues simulationValues = new ContentValues();
			simulationValues.put("pro_simulation_engine_enabled", Boolean.valueOf(simulationEngineSwitch.isChecked()));
			profileDao.database.update("profile", simulationValues, "_id = " + profile.id, null);
		}

		//Save the bike weight
		if (bikeWeightLayout != null)
		{
			ContentValues weightValues = new ContentValues();
			weightValues.put("pro_bike_weight", Integer.valueOf(bikeWeightSeekBar.getProgress()));
			profileDao.database.update("profile", weightValues, "_id = " + profile.id, null);
		}

		//Save the equipment model
		if (equipmentModelLayout != null)
		{
			// Keeps maxVersion when no model position matches, as with an empty list whose
			// selected position is -1.
			int deviceIndex = defaults.maxVersion;
			if (equipmentModels != null)
			{
				for (int dIndex = 0; dIndex < equipmentModels.size(); dIndex++)
				{ //Search through all equipment models
					if (equipmentSpinner.getSelectedItemPosition() == dIndex)
					{ //Selection found
						deviceIndex = equipmentModels.get(dIndex).id;
						break;
					}
				}
			}

			// Only a non-fixed manufacturer comes from the spinner and is written; a fixed one
			// stays as stored and only the model id changes.
			if (!profile.manufacturerIdFixed)
			{
				int manufacturerId = defaults.defaultManufacturerId;
				for (int mId = 0; mId < manufacturers.size(); mId++)
				{ //Search through all sensor manufacturers
					if (manufacturerSpinner.getSelectedItemPosition() == mId)
					{ //Selection found
						manufacturerId = manufacturers.get(mId).id;
						break;
					}
				}
				ContentValues equipmentValues = new ContentValues();
				equipmentValues.put("pro_equipment_manufacturer_id", Integer.valueOf(manufacturerId));
				equipmentValues.put("pro_equipment_model_id", Integer.valueOf(deviceIndex));
				profileDao.database.update("profile", equipmentValues, "_id = " + profile.id, null);
			} else
			{
				ContentValues modelValues = new ContentValues();
				modelValues.put("pro_equipment_model_id", Integer.valueOf(deviceIndex));
				profileDao.database.update("profile", modelValues, "_id = " + profile.id, null);
			}
		}

		//Close database
		dbHelper.helper.close();

		if (showcaseView != null && showcaseView.isShown()) showcaseView.hide();

		Toast.makeText(this, StringResources2.profile_equipment_saved, Toast.LENGTH_LONG).show();
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Reopens the database closed by the previous onPause, so the updates of the next pause
		// have an open connection.
		dbHelper.open(); //Open the database
	}

	/**
	 * Help shows a dialog, calibration starts the advanced detection screen for this profile with
	 * request code 1 and CloseAfterSuccess set, and Up finishes the screen, which triggers the
	 * save in onPause.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		if (item.getItemId() == ViewIds3.help)
		{
			new AlertDialog.Builder(this)
					.setTitle("Help")
					.setMessage(StringResources2.simulation_engine_help)
					.setPositiveButton("Close", new DialogInterface.OnClickListener()
					{
						@Override public void onClick(DialogInterface dialog, int which)
						{

						}
					})
					.setIcon(android.R.drawable.ic_menu_help)
					.show();
			handled = true;
		} else if (item.getItemId() == ViewIds3.calibration)
		{
			Intent intent = new Intent(ProfileDetailsActivity.this, EquipmentDetectionAdvanced.class);
			Bundle b = new Bundle();
			b.putLong("ProfileId", profileId);
			b.putBoolean("CloseAfterSuccess", true);
			intent.putExtras(b);
			startActivityForResult(intent, 1);
			handled = true;
		} else if (item.getItemId() == android.R.id.home)
		{
			finish();
			handled = true;
		} else
		{
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Only updates the label as the bar moves; the value stored is the raw progress read in
	 * onPause, not the formatted text.
	 */
	SeekBar.OnSeekBarChangeListener bikeWeightChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override public void onProgressChanged(SeekBar seekBar, int i, boolean b)
		{
			bikeWeightView.setText(FragmentPreferences.formatWeight(ProfileDetailsActivity.this, i));
		}

		@Override public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override public void onStopTrackingTouch(SeekBar seekBar)
		{

		}
	};

	/**
	 * The calibration item is only made visible here; otherwise it keeps the visibility given in
	 * the menu resource.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(ScreenIds.profile_details, menu);
		calibrationMenuItem = menu.findItem(ViewIds3.calibration);

		if (calibrationEnabled) calibrationMenuItem.setVisible(true);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Sets the list's height to the sum of its measured rows plus the dividers between them, so
	 * every row shows without the list scrolling; for example three rows of 120 px with 2 px
	 * dividers give 360 + 2 × 2 = 364 px.
	 */
	private void fitListViewToContent(ListView listView)
	{
		if (sensorListAdapter != null)
		{
			int totalHeight = 0;
			for (int i = 0; i < sensorListAdapter.getCount(); i++)
			{
				View listItem = sensorListAdapter.getView(i, null, listView);
				// Measuring with 0, 0 uses unspecified specs, so each row reports its natural
				// height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			int totalDividerHeight = listView.getDividerHeight() * (sensorListAdapter.getCount() - 1);

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + totalDividerHeight;
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}

	/**
	 * Rebuilds the three sensor groups from the database, each starting with placeholder text and
	 * a default type (2 heart rate, 3 speed/cadence, 14 power), then overwrites a group with each
	 * additional sensor that belongs to it, so the last matching sensor wins.
	 */
	public void loadSensors()
	{
		SensorEntry heartRateEntry = new SensorEntry(
				this,
				getResources().getString(StringResources2.profile_no_sensor_heart_rate),
				2
		);
		String initialSensorText = getResources().getString(StringResources2.profile_no_sensor_cadence);
		// When the primary sensor belongs to group two, the speed/cadence placeholder uses the
		// disabled text instead of the empty one.
		if (primarySensor.isGroupTwo()) {
			initialSensorText = getResources().getString(StringResources2.profile_disabled_sensor_cadence);
		}
		SensorEntry speedEntry = new SensorEntry(
				this,
				initialSensorText,
				3
		);
		SensorEntry powerEntry = new SensorEntry(
				this,
				getResources().getString(StringResources2.profile_no_power_sensor),
				14
		);

		List<Equipment> sensors = sensorDao.getEquipmentForProfile(profileId);
		List<Equipment> additionalSensors = new ArrayList<>();
		for (Equipment e : sensors) {
			if (!e.primary) {
				additionalSensors.add(e);
			}
		}

		for (Equipment s : additionalSensors)
		{
			// Ids 2 and 25 go to heart rate with their own type, 1 and 3 to speed/cadence as type
			// 3, 12 and 13 to speed/cadence as type 12, and 14 and 15 to power with their own
			// type.
			if (s.jalriliaEquipmentId == 2)
			{ //Heart rate monitor
				heartRateEntry.update(s.id, s.name, 2, s.uniqueId);
			} else if (s.jalriliaEquipmentId == 25)
			{ //Heart rate monitor
				heartRateEntry.update(s.id, s.name, 25, s.uniqueId);
			} else if (s.jalriliaEquipmentId == 1 || s.jalriliaEquipmentId == 3)
			{
				speedEntry.update(s.id, s.name, 3, s.uniqueId);
			} else if (s.jalriliaEquipmentId == 13 || s.jalriliaEquipmentId == 12)
			{
				speedEntry.update(s.id, s.name, 12, s.uniqueId);
			} else if (s.jalriliaEquipmentId == 14)
			{ //Power sensor
				powerEntry.update(s.id, s.name, 14, s.uniqueId);
			} else if (s.jalriliaEquipmentId == 15)
			{ //Power sensor
				powerEntry.update(s.id, s.name, 15, s.uniqueId);
			} else
			{ //Unhandled sensor type, message is built but not shown
				new StringBuilder("ADDED SENSOR WITHOUT HR/CAD/POW ").append(s.jalriliaEquipmentId);
			}
		}

		ListView listView = (ListView)findViewById(ViewIds3.additionalSensorsList);
		// Cleared and refilled in the fixed order the adapter shows, so repeated calls never add
		// duplicate rows.
		sensorGroups.clear();

		sensorGroups.add(heartRateEntry);
		sensorGroups.add(speedEntry);
		sensorGroups.add(powerEntry);

		// The adapter is created once and reused; later calls only notify it and resize the list
		// to the new rows.
		if (sensorListAdapter == null)
		{
			sensorListAdapter = new SensorListAdapter(this, this);
			listView.setAdapter(sensorListAdapter);
		}

		sensorListAdapter.notifyDataSetChanged();
		fitListViewToContent(listView);
	}
}

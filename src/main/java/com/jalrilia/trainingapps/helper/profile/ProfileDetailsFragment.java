/*
 * Loads one stored profile and shows its name, its primary equipment and, depending on that
 * equipment, a wheel circumference row or a bike type spinner, with a list adapter built over the
 * fragment. The database is opened in onCreate using the activity stored by onAttach, closed in
 * onPause and reopened in onResume. onStart loads the profile id from the fragment arguments, or
 * else the id restored from saved state. loadProfile splits the profile's equipment into one
 * primary item and a list of additional items, and a static accessor exposes that list.
 */
package com.jalrilia.trainingapps.helper.profile;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BikeTypeFragmentAdapter;
import unnamed.DatabaseManager;
import unnamed.DeviceType2;
import unnamed.Equipment;
import unnamed.EquipmentDao;
import unnamed.LayoutIds4;
import unnamed.PluginState;
import unnamed.Profile;
import unnamed.ProfileDao;
import unnamed.ProfileFragmentAdapter;
import unnamed.ViewIds3;

public class ProfileDetailsFragment extends ListFragment {

	private static final String LOG_TAG = ProfileDetailsFragment.class.getSimpleName();

	private List<Equipment> additionalEquipment;
	/**
	 * -1 marks that no profile has been loaded; onStart loads nothing when it is still -1 and
	 * there are no arguments.
	 */
	private long profileId = -1;
	private DatabaseManager database;
	private EquipmentDao equipmentDao;
	private ProfileDao profileDao;
	private BikeTypeFragmentAdapter bikeTypeAdapter;
	private Equipment primaryEquipment;
	private ProfileFragmentAdapter adapter;
	private Profile profile;
	private LinearLayout layoutWheelCircumference,layoutBikeType;
	private TextView profileNameView;
	private TextView primaryEquipmentView = null;
	private TextView wheelCircumferenceView;
	private Spinner bikeTypeSpinner;
	private Context context = null;
	private Activity activity = null;
	private ShowcaseView showcaseView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (savedInstanceState != null) {
			// Restores the id written by onSaveInstanceState, so a recreated fragment reloads the
			// same profile in onStart.
			profileId = savedInstanceState.getLong("ProfileId");
		}

		View view = inflater.inflate(LayoutIds4.activity_profile_details, container, false);

		profileNameView = (TextView) view.findViewById(ViewIds3.profileName);
		primaryEquipmentView = (TextView) view.findViewById(ViewIds3.primaryEquipmentName);
		layoutWheelCircumference = (LinearLayout) view.findViewById(ViewIds3.layoutWheelCircumference); 
		wheelCircumferenceView = (TextView) view.findViewById(ViewIds3.wheelCircumference);
		layoutBikeType =(LinearLayout) view.findViewById(ViewIds3.layoutBikeType);
		bikeTypeSpinner = (Spinner) view.findViewById(ViewIds3.bikeType);

		return view;		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// context is set in onAttach, which the framework calls before onCreate, so here it holds
		// the hosting activity.
		database = new DatabaseManager(context);
		database.open();

		// Both DAOs share the handle opened just above, so they stop working while onPause has the
		// helper closed.
		equipmentDao = new EquipmentDao(database.database);
		profileDao = new ProfileDao(database.database);
	}

	@Override
	public void onStart() {
		super.onStart();

		Bundle args = getArguments();
		// Arguments win over a restored id, so a fragment created with arguments always reloads
		// the profile they name.
		if (args != null) {
			loadProfile(args.getLong("ProfileId"));
		} else if (profileId != -1L) {
			loadProfile(profileId);
		}

		// getListView only works once onCreateView has returned a view, which the lifecycle
		// guarantees before onStart.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("ProfileId", profileId);
	}

	@Override
	public void onAttach (Activity activ)
	{
		super.onAttach(activ);
		context = activ;
		activity = activ;
	}	   
	
	@Override
	public void onPause() {
		super.onPause();
		// Closed on every pause and reopened in onResume, so DAO calls belong between onResume and
		// onPause.
		database.helper.close();
		if (showcaseView != null && showcaseView.isShown()) {
			showcaseView.hide();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		database.open();
	}

	public void loadProfile(long profileIdParam) 
	{
		// Stored so onSaveInstanceState writes the id that was actually loaded.
		this.profileId = profileIdParam;
		profile = profileDao.getProfile(profileId);

		//-- Equipment
		List<Equipment> equipmentList = equipmentDao.getEquipmentForProfile(profileId);
		additionalEquipment = new ArrayList<Equipment>();
		primaryEquipment = null;

		// If several items are flagged primary the last one wins; if none is, primaryEquipment
		// stays null and every item lands in additionalEquipment.
		for(int position = 0; position < equipmentList.size(); position++) 
		{
			Equipment equipment = equipmentList.get(position);

			if (equipment.primary) 
			{
				primaryEquipment = equipment;
			} 
			else 
			{
				additionalEquipment.add(equipment);
			}
		}

		adapter = new ProfileFragmentAdapter(this, context);

		setListAdapter(adapter);

		profileNameView.setText(profile.name);
		primaryEquipmentView.setText(primaryEquipment != null ? primaryEquipment.name : "");

		for (DeviceType2 type : DeviceType2.values()) 
		{
			// Only the DeviceType2 value whose id equals the primary equipment's id is examined;
			// the loop breaks after it. The wheel row is shown only when that type uses the wheel
			// icon.
			if (primaryEquipment == null || primaryEquipment.jalriliaEquipmentId != type.id) 
			{
				continue;
			}
			if (type.iconRes == PluginState.ICON_WHEEL) 
			{
				layoutWheelCircumference.setVisibility(View.VISIBLE);
				wheelCircumferenceView.setText(String.valueOf(profile.wheelCircumference));
			}
			break;
		}

		// The bike type spinner appears only when the primary equipment id is 0. The profile's
		// bike type id is used directly as the spinner position.
		if (primaryEquipment != null && primaryEquipment.jalriliaEquipmentId == 0)
		{
			layoutBikeType.setVisibility(View.VISIBLE);
			bikeTypeAdapter = new BikeTypeFragmentAdapter(this,context);
			bikeTypeSpinner.setAdapter(bikeTypeAdapter);
			bikeTypeSpinner.setSelection(profile.getBikeType().id);
		}
	}
	
	public static String getLogTag() {
		return LOG_TAG;
	}
	/**
	 * Returns the internal list itself, untyped; it is null until loadProfile has run.
	 */
	public static List getAdditionalEquipment(ProfileDetailsFragment obj) {
		return obj.additionalEquipment;
	}
}

/*
 * Manages training profiles by pairing a list fragment with a details fragment, either both on
 * screen or in one container where the details replace the list. Two ids are tracked:
 * currentProfileId is the default profile, saved in shared preferences under "currentProfileId",
 * and selectedProfileId is the profile being shown. Menu actions create a profile through
 * ProfileFindDeviceActivity, delete the selected profile or make it the default, and each action
 * then refreshes the fragments. The database is opened in onCreate and onResume and closed in
 * onPause, so data access belongs between resume and pause.
 */
package com.jalrilia.trainingapps.helper.profile;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.github.amlcurran.showcaseview.ShowcaseView;

import unnamed.AnalyticsHelper;
import unnamed.DatabaseManager;
import unnamed.EquipmentDao;
import unnamed.LayoutIds4;
import unnamed.MenuItemViewTarget;
import unnamed.ScreenIds;
import unnamed.ProfileDao;
import unnamed.ProfileSelectionListener;
import unnamed.StringResources2;
import unnamed.StyleResources;
import unnamed.Utils;
import unnamed.ViewIds3;

public class ProfileActivity extends FragmentActivity implements ProfileSelectionListener {
	private static final String TAG = ProfileActivity.class.getSimpleName();

	/**
	 * Stays null until onCreateOptionsMenu inflates the menu, so every method that touches it
	 * checks for null first.
	 */
	private MenuItem setAsDefaultItem = null;
	private ShowcaseView showcaseView;

	private AlertDialog defaultDialog;
	DatabaseManager dbHelper;
	ProfileDao profileDao;
	/**
	 * -1 means no id is known yet.
	 */
	long currentProfileId = -1;
	long selectedProfileId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds4.fragment_activity_profile);
		dbHelper = new DatabaseManager(this);
		dbHelper.open();
		initProfileDao();
		// The launching intent must carry extras; getExtras() returns null without them and this
		// line would throw.
		currentProfileId = getIntent().getExtras().getLong("ProfileId");
		// The container exists only in the single-pane layout. The list fragment is added just on
		// a fresh start, because after recreation the fragment manager restores it. In the
		// two-pane layout both fragments come from the layout and the current profile is shown at
		// once.
		if (findViewById(ViewIds3.fragment_container) != null) {
			if (savedInstanceState == null) {
				ProfileListFragment firstFragment = new ProfileListFragment();
				firstFragment.setArguments(getIntent().getExtras());
				getFragmentManager().beginTransaction().add(ViewIds3.fragment_container, firstFragment).commit();
			}
		}
		else {
			selectProfile(currentProfileId);
		refreshDefaultProfile(currentProfileId);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics run only in builds that are not debuggable.
		if (!Utils.isDebuggable(this)) {
			AnalyticsHelper.getInstance((Context) this).activityStart(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (!Utils.isDebuggable(this)) {
			AnalyticsHelper.getInstance((Context) this).activityStop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume reopens the database, so anything that reads profiles must run while the
		// activity is resumed.
		dbHelper.helper.close();
		if (showcaseView != null && showcaseView.isShown()) {
			showcaseView.hide();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		dbHelper.open();

		// singleShot(1) makes the library show this hint on the create menu item only once under
		// that id, even across launches.
		showcaseView = new ShowcaseView.Builder(this)
				.setStyle(StyleResources.CustomShowcaseTheme)
				.setTarget(new MenuItemViewTarget(this, ViewIds3.profileCreate))
				.setContentTitle(StringResources2.showcaseview_create_profile)
				.hideOnTouchOutside()
				.singleShot(1)
				.build();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		final int itemId = item.getItemId();
		if (itemId == ViewIds3.profileCreate) {
			startActivityForResult(new Intent(this, ProfileFindDeviceActivity.class), 0);
		} else if (itemId == ViewIds3.profileRemove) {
			defaultDialog = new AlertDialog.Builder(this)
				.setTitle(StringResources2.dialog_title_delete_entry)
				.setMessage(StringResources2.dialog_message_delete_entry)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences currentSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this);
							// If the deleted profile is the saved default, its preference is
							// removed so that no deleted id stays stored.
							if (currentSharedPreferences.contains("currentProfileId") && currentSharedPreferences.getLong("currentProfileId", -1) == selectedProfileId) {
								SharedPreferences.Editor editor = currentSharedPreferences.edit();
								editor.remove("currentProfileId");
								editor.commit();
							}
							// Removes the profile row first, then its equipment links in
							// profile_equipment, then reloads the list.
							profileDao.database.delete("profile", "_id = " + selectedProfileId, null);
							(new EquipmentDao(dbHelper.database)).database.delete("profile_equipment", "pre_pro_id = " + selectedProfileId, null);
							refreshProfileList();
						}
					})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
		} else if (itemId == ViewIds3.profileSetAsDefault) {
			// The selected profile becomes the default both in memory and in preferences.
			// refreshDefaultProfile then hides the set-as-default item, because the selected
			// profile is now the default.
			currentProfileId = selectedProfileId;
			profileDao.touchProfile(selectedProfileId);
			SharedPreferences currentSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = currentSharedPreferences.edit();
			editor.putLong("currentProfileId", selectedProfileId);
			editor.commit();
			refreshDefaultProfile(currentProfileId);
		} else if (itemId == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(ScreenIds.profile_list, menu);
		setAsDefaultItem = menu.findItem(ViewIds3.profileSetAsDefault);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			// Result code 1 means a profile was created, and its id comes back under "ProfileId".
			if (resultCode == 1) {
				long profileId = data.getLongExtra("ProfileId", -1);
				// This runs before onResume, while the database is still closed from onPause, so
				// it is reopened and the DAO is rebuilt on it.
				dbHelper.open();
				initProfileDao();
				// A first profile becomes the default by itself. For example, with no profiles
				// before, the new id 7 is stored, and selectProfile(7) then finds 7 equal to
				// currentProfileId and keeps set-as-default hidden.
				if (profileDao.getAllProfiles().size() == 1) {
					currentProfileId = profileId;
					SharedPreferences currentSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = currentSharedPreferences.edit();
					editor.putLong("currentProfileId", profileId);
					editor.commit();
				}
				selectProfile(profileId);
			}
			break;
		}
	}

	private void initProfileDao() {
		profileDao = new ProfileDao(dbHelper.database);
	}

	// Reloads the profile list after a profile was removed
	private void refreshProfileList() {
		ProfileListFragment fragment = (ProfileListFragment)getFragmentManager().findFragmentById(ViewIds3.profile_list_fragment);
		if (fragment != null) {
			fragment.profiles = fragment.profileDao.getAllProfiles();
			fragment.adapter.notifyDataSetChanged();
		}
	}

	//Se requiere notificar a los fragmentos y adapter la seleccion del default
	private void refreshDefaultProfile(long profileId) {
		// Hidden because the marked profile is now the default.
		if (setAsDefaultItem != null) {
			setAsDefaultItem.setVisible(false);
		}
		ProfileListFragment fragment = (ProfileListFragment)getFragmentManager().findFragmentById(ViewIds3.profile_list_fragment);
		if (fragment != null) {
			fragment.selectedProfileId = profileId;
			fragment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void selectProfile(long profileId) {
		selectedProfileId = profileId;
		// The item is visible only when the selection differs from the default. For example, with
		// default 3, selecting 5 shows it and selecting 3 hides it.
		if (setAsDefaultItem != null) {
			if (selectedProfileId == currentProfileId ) {
				setAsDefaultItem.setVisible(false);
			} else {
				setAsDefaultItem.setVisible(true);
			}
		}

		ProfileListFragment listFragment = (ProfileListFragment)getFragmentManager().findFragmentById(ViewIds3.profile_list_fragment);
		ProfileDetailsFragment detailsFragment = (ProfileDetailsFragment)getFragmentManager().findFragmentById(ViewIds3.profile_details_fragment);

		// Two-pane case. The matching row is checked at once, or its position is kept in
		// pendingPosition until the list view exists. An id of -1 leaves both panes unchanged.
		if (detailsFragment != null) {
			if (profileId != -1) {
				for (int i = 0; i < listFragment.profiles.size(); i++) {
					if (listFragment.profiles.get(i).id == profileId) {
						if (listFragment.listView != null) {
							listFragment.getListView().setItemChecked(i, true);
						} else {
							listFragment.pendingPosition = i;
						}
						break;
					}
				}
				detailsFragment.loadProfile(profileId);
			}
		}
		else {
			// Single-pane case. The details replace the list, and the back stack entry lets Back
			// return to the list.
			ProfileDetailsFragment newFragment = new ProfileDetailsFragment();
			Bundle args = new Bundle();
			args.putLong("ProfileId", profileId);
			newFragment.setArguments(args);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(ViewIds3.fragment_container, newFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}

	}

}

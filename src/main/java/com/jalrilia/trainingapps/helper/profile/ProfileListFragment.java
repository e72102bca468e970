/*
 * Shows the profiles from the database in a single-choice list and reports taps to the host
 * activity. The database is opened in onCreate and closed in onDestroy. The profile list is read
 * only once, in onCreate, so later changes aren't shown unless the fragment is created again.
 */
package com.jalrilia.trainingapps.helper.profile;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import unnamed.DatabaseManager;
import unnamed.Profile;
import unnamed.ProfileDao;
import unnamed.ProfileListFragmentAdapter;
import unnamed.ProfileSelectionListener;

/**
 * The profile list pane of ProfileActivity. The host marks the current profile through
 * selectedProfileId and is told of each pick through ProfileSelectionListener.
 */
public class ProfileListFragment extends ListFragment {

    List<Profile> profiles;
    ProfileDao profileDao;
    ProfileListFragmentAdapter adapter;
    DatabaseManager dbHelper;
    /**
     * -1 when no ProfileId argument was passed.
     */
    long selectedProfileId = -1;
    ListView listView;
    /**
     * A row index to check once the list view exists; -1 leaves nothing checked.
     */
    int pendingPosition = -1;

    public static List<Profile> getProfiles(ProfileListFragment fragment) {
        return fragment.profiles;
    }

    public static long getCurrentProfileId(ProfileListFragment fragment) {
        return fragment.selectedProfileId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedProfileId = getArguments().getLong("ProfileId", -1);
        }
        dbHelper = new DatabaseManager(getActivity());
        dbHelper.open();
        profileDao = new ProfileDao(dbHelper.database);
        profiles = profileDao.getAllProfiles();
        adapter = new ProfileListFragmentAdapter(this, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(adapter);
        listView = getListView();
        // Single choice keeps only one row checked at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (pendingPosition != -1) {
            listView.setItemChecked(pendingPosition, true);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The host activity must implement ProfileSelectionListener. It gets the tapped profile's
        // id, looked up by position in the list loaded in onCreate.
        l.setItemChecked(position, true);
        ((ProfileSelectionListener) getActivity()).selectProfile(profiles.get(position).id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.helper.close();
    }
}

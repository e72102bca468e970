/*
 * Lists all stored profiles and lets the user choose the current one, delete one, or start
 * creating a new one. The selected id is kept in currentProfileId and stored under the
 * "currentProfileId" key of the default SharedPreferences. A tap selects a profile, a long press
 * asks before deleting, and the create menu item opens ProfileFindDeviceActivity. Results from
 * started screens reload the list through reloadProfiles and, when exactly one profile remains,
 * make it current. The database is opened in onCreate, closed in onPause and reopened in onResume.
 */
package com.jalrilia.trainingapps.helper.profile;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.List;

import unnamed.DatabaseManager;
import unnamed.EquipmentDao;
import unnamed.LayoutIds4;
import unnamed.MenuItemViewTarget;
import unnamed.Profile;
import unnamed.ProfileDao;
import unnamed.ProfileListAdapter;
import unnamed.ScreenIds;
import unnamed.StringResources2;
import unnamed.StyleResources;
import unnamed.ViewIds3;

public class ProfileListActivity extends ListActivity {

    private static final String TAG = ProfileListActivity.class.getSimpleName();

    /**
     * Replaced by a new list on every reload, so anyone holding the old reference, such as a
     * caller of getProfiles, sees it emptied by clear().
     */
    private List<Profile> profiles;

    ProfileDao profileDao;
    /**
     * -1 means no profile is selected.
     */
    long currentProfileId = -1;

    ProfileListAdapter adapter = null;
    DatabaseManager dbHelper;
    private ListView listView;

    /**
     * Returns the current list object, which reloadProfiles replaces.
     */
    public static List<Profile> getProfiles(ProfileListActivity activity) {
        return activity.profiles;
    }

    public static long getCurrentProfileId(ProfileListActivity activity) {
        return activity.currentProfileId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds4.activity_profile_list);

        // Without extras or the ProfileId key, currentProfileId stays -1.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("ProfileId")) {
                currentProfileId = extras.getLong("ProfileId");
            }
        }

        this.dbHelper = new DatabaseManager(this);
        dbHelper.open();

        profileDao = new ProfileDao(dbHelper.database);

        profiles = profileDao.getAllProfiles();

        adapter = new ProfileListAdapter(this, this);
        setListAdapter(adapter);
        listView = getListView();
        listView.setOnItemClickListener(clickListener);
        listView.setOnItemLongClickListener(longClickListener);

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    AlertDialog deleteDialog;

    /**
     * A long press opens a yes/no dialog, and only the yes button deletes. Returning true consumes
     * the long press, so no normal click follows it.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            deleteDialog = new AlertDialog.Builder(ProfileListActivity.this).setTitle(StringResources2.dialog_title_delete_entry).setMessage(StringResources2.dialog_message_delete_entry).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    // also remove profile id from prefs if its the selected
                    // one
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ProfileListActivity.this);
                    // The saved preference is removed only when it names the profile being
                    // deleted.
                    if (sharedPref.contains("currentProfileId")) {

                        if (sharedPref.getLong("currentProfileId", -1) == profiles.get(position).id) {
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.remove("currentProfileId");
                            editor.commit();
                        }
                    }

                    // Resets the in-memory selection whichever row is deleted.
                    currentProfileId = -1;
                    Profile p = profiles.get(position);
                    // The profile is deleted, its equipment is unlinked, and the list is reloaded
                    // so the adapter no longer shows the row.
                    profileDao.deleteProfile(p);

                    EquipmentDao equipmentDao = new EquipmentDao(dbHelper.database);
                    equipmentDao.unlinkAllEquipment(p);

                    reloadProfiles();
                }

            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // just do nothing
                }

            }).setIcon(android.R.drawable.ic_dialog_alert).show();

            return true;
        }
    };

    /**
     * A tap on the profile that is already current does nothing; otherwise the profile is touched
     * in the database, saved as current in the preferences, and the rows are redrawn.
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Profile p = profiles.get(position);

            if (currentProfileId != p.id) {
                profileDao.touchProfile(p.id);
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ProfileListActivity.this);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putLong("currentProfileId", p.id);
                // commit writes synchronously before returning.
                editor.commit();
                currentProfileId = p.id;

                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        dbHelper.helper.close();

        // Hides the showcase overlay if it is on screen when the activity is paused.
        if (showcaseView != null && showcaseView.isShown()) {
            showcaseView.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        dbHelper.open();

    }

    /**
     * clear empties the old list before the reference is swapped for a freshly loaded one; the
     * adapter is then notified.
     */
    final void reloadProfiles() {

        profiles.clear();
        profiles = profileDao.getAllProfiles();

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean eventConsumed = true;

        if (item.getItemId() == ViewIds3.profileCreate) {
            // Request code 0 marks the create flow; onActivityResult expects result 1 with a
            // ProfileId extra from it.
            startActivityForResult(new Intent(this, ProfileFindDeviceActivity.class), 0);

        } else if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            eventConsumed = super.onOptionsItemSelected(item);
        }

        return eventConsumed;
    }

    private ShowcaseView showcaseView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ScreenIds.profile_list, menu);
        // The showcase hint points at the create menu item; singleShot with id 1 makes
        // ShowcaseView show it at most once.
        showcaseView = new ShowcaseView.Builder(this).setStyle(StyleResources.CustomShowcaseTheme)
                .setTarget(new MenuItemViewTarget(this, ViewIds3.profileCreate))
                .setContentTitle(StringResources2.showcaseview_create_profile).hideOnTouchOutside().singleShot(1L).build();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                // Only result 1 from the create screen counts as a created profile.
                if (resultCode == 1) {

                    // get the id of the created one
                    long profileId = data.getLongExtra("ProfileId", -1);
                    reloadProfiles();

                    // Example: when the first profile is created with id 5, the list size is 1, so
                    // 5 becomes current and is saved to the preferences; if other profiles already
                    // exist, the selection is left unchanged.
                    if (this.profiles.size() == 1) {
                        this.currentProfileId = profileId;

                        // and persist in shared prefs
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ProfileListActivity.this);

                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putLong("currentProfileId", profileId);
                        editor.commit();
                    }
                }
                break;
            case 1:
                // Request 1 reloads whatever the result code.
                reloadProfiles();

                break;
            case 2:
                // Requests 2 and 3 reload only on result 1, and if one profile is left they take
                // its id from the list instead of from the intent.
                if (resultCode == 1) {
                    reloadProfiles();

                    if (this.profiles.size() == 1) {
                        this.currentProfileId = this.profiles.get(0).id;

                        // and persist in shared prefs
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ProfileListActivity.this);

                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putLong("currentProfileId", this.currentProfileId);
                        editor.commit();
                    }
                }
                break;
            case 3:
                if (resultCode == 1) {
                    reloadProfiles();

                    // update currentProfile if this is the only profile left
                    if (this.profiles.size() == 1) {
                        this.currentProfileId = this.profiles.get(0).id;

                        // and persist in shared prefs
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ProfileListActivity.this);

                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putLong("currentProfileId", this.currentProfileId);
                        editor.commit();
                    }
                }

                break;

        }

    }
}

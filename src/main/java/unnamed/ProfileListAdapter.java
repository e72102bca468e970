/*
 * List adapter for the profile list activity: each row shows a profile's name, bold when it is the
 * activity's current profile, and a manage area that opens ProfileDetailsActivity for that
 * profile. Rows are read from the activity's profile list on every call, and the details screen is
 * started for result with request code 1, so its answer returns to the list activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrilia.trainingapps.helper.profile.ProfileDetailsActivity;
import com.jalrilia.trainingapps.helper.profile.ProfileListActivity;

public final class ProfileListAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    final ProfileListActivity activity;

    public ProfileListAdapter(ProfileListActivity profilelistactivity, Context context)
    {
        super();
        activity = profilelistactivity;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount()
    {
        return ProfileListActivity.getProfiles(activity).size();
    }

    public final Object getItem(int index)
    {
        return Integer.valueOf(index);
    }

    public final long getItemId(int index)
    {
        return (long)index;
    }

    public final View getView(int index, View convertView, ViewGroup parent)
    {
        TextView profileName;
        LinearLayout linearLayout;

        if (convertView == null)
            convertView = inflater.inflate(LayoutIds4.profile_list_activity_row, parent, false);
        profileName = (TextView)convertView.findViewById(ViewIds3.name);
        // Declared final so the click listener created below captures this row's profile.
        final Profile profile = (Profile)ProfileListActivity.getProfiles(activity).get(index);
        profileName.setText(profile.name);
        if (profile.id == ProfileListActivity.getCurrentProfileId(activity))
            profileName.setTypeface(null, Typeface.BOLD);
        else
            profileName.setTypeface(null, Typeface.NORMAL);
        linearLayout = (LinearLayout)convertView.findViewById(ViewIds3.manageProfile);

        // A new listener is set on each call, so a recycled row opens the profile it now shows.
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View clickedView)
            {
                Intent settingsIntent = new Intent(activity, ProfileDetailsActivity.class);
                Bundle infoBundle = new Bundle();
                // The details screen receives the profile id under the key "ProfileId".
                infoBundle.putLong("ProfileId", profile.id);
                settingsIntent.putExtras(infoBundle);
                activity.startActivityForResult(settingsIntent, 1);
            }

        });
        return convertView;
    }


}

/*
 * List adapter for the profile list fragment, showing each profile's name in an activated-style
 * row and bolding the fragment's current profile. Count and rows come from the fragment's list on
 * every call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrilia.trainingapps.helper.profile.ProfileListFragment;

public final class ProfileListFragmentAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    final ProfileListFragment fragment;

    public ProfileListFragmentAdapter(ProfileListFragment profileListFragment, Context context)
    {
        super();
        fragment = profileListFragment;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount()
    {
        return ProfileListFragment.getProfiles(fragment).size();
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

        if (convertView == null)
            convertView = inflater.inflate(LayoutIds4.simple_list_item_activated_1, parent, false);
        profileName = (TextView)convertView.findViewById(ViewIds3.profileName);
        Profile profile = (Profile)ProfileListFragment.getProfiles(fragment).get(index);
        profileName.setText(profile.name);
        // Both typefaces are set explicitly because a recycled row can still carry the bold style
        // of another profile.
        if (profile.id == ProfileListFragment.getCurrentProfileId(fragment))
            profileName.setTypeface(null, Typeface.BOLD);
        else
            profileName.setTypeface(null, Typeface.NORMAL);
        return convertView;
    }

}

/*
 * List adapter for the device search screen: each row shows a found EquipmentSpec's name, its
 * description when non-empty, its protocol icon and a radio button for the chosen position. The
 * count and rows are read from the activity's found-device list and selected position on every
 * call, so changes there show on the next redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrilia.trainingapps.helper.profile.ProfileFindDeviceActivity;

public final class ProfileFindDeviceAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    final ProfileFindDeviceActivity activity;

    public ProfileFindDeviceAdapter(ProfileFindDeviceActivity profileFindDeviceActivity, Context context)
    {
        super();
        activity = profileFindDeviceActivity;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount()
    {
        return ProfileFindDeviceActivity.getFoundDevices(activity).size();
    }

    /**
     * Returns the position boxed, not the device.
     */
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
        // Inflates a new row only when none is passed in; otherwise the recycled row's views are
        // reused and refilled.
        if (convertView == null)
            convertView = inflater.inflate(LayoutIds4.profile_find_device_activity_row, parent, false);
        EquipmentSpec device = (EquipmentSpec)ProfileFindDeviceActivity.getFoundDevices(activity).get(index);
        ((TextView)convertView.findViewById(ViewIds3.name)).setText(device.name);
        TextView uniqueId = (TextView)convertView.findViewById(ViewIds3.uniqueId);

        // An empty description hides the field with GONE, so the row shrinks to the name; the
        // description must not be null, since equals is called on it.
        if (device.description.equals(""))
        {
            uniqueId.setVisibility(View.GONE);
        }
        else
        {
            uniqueId.setVisibility(View.VISIBLE);
            uniqueId.setText(device.description);
        }

        ImageView imageView = (ImageView)convertView.findViewById(ViewIds3.networkType);
        imageView.setBackgroundResource(device.protocol.iconRes);
        // With no selection (-1) the radio button is not touched; otherwise only the row at the
        // selected position is checked.
        if (ProfileFindDeviceActivity.getSelectedPosition(activity) != -1)
        {
            RadioButton radio = (RadioButton)convertView.findViewById(ViewIds3.choice);
            if (ProfileFindDeviceActivity.getSelectedPosition(activity) == index)
                radio.setChecked(true);
            else
                radio.setChecked(false);
        }
        return convertView;
    }

}

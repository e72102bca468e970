/*
 * Lists every BikeType constant, one row per id, and resolves labels through a
 * ProfileDetailsFragment. The count is the number of constants, and each position is matched to
 * the constant whose id equals it, so ids are expected to span 0 to count-1.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrilia.trainingapps.helper.profile.ProfileDetailsFragment;

public final class BikeTypeFragmentAdapter extends BaseAdapter {
	final ProfileDetailsFragment fragment;
    private LayoutInflater inflater;

    public BikeTypeFragmentAdapter(ProfileDetailsFragment fragment, Context context) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return BikeType.values().length;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	// With a null parent, layout parameters on the row's XML root are ignored.
    	if(convertView == null) convertView = inflater.inflate(LayoutIds4.row_bike_type, null);
    	
        TextView name = (TextView)convertView.findViewById(ViewIds3.name);
        TextView windResistance = (TextView)convertView.findViewById(ViewIds3.windResistance);
        TextView rollingResistance = (TextView)convertView.findViewById(ViewIds3.rollingResistance);
        
        // Searching by id decouples row order from declaration order. An unmatched position leaves
        // a recycled row's old text in place.
        for(BikeType type : BikeType.values()) {
        	if(type.id == position) {
        		// iconRes is used as a string resource for the label. Fragment.getString needs the
        		// fragment to be attached.
        		name.setText(fragment.getString(type.iconRes));
        		windResistance.setText(String.valueOf(type.windResistance));
        		rollingResistance.setText(String.valueOf(type.rollingResistance));
        		
        		break;
        	}
        }
        
        return convertView;
    }
}

/*
 * Supplies one list row per EquipmentType constant for the selection fragment's list. getView
 * finds the constant whose id equals the row position, sets the row's title from that constant's
 * deviceType, its subtitle from the label and its icon, and sets the radio button from the
 * fragment's selectedIndex. The fragment also calls getCount and getView directly when it sizes
 * the list to fit every row.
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

final class EquipmentAdapter extends BaseAdapter {
  final EquipmentSelectionFragment fragment;


  private LayoutInflater inflater;

  public EquipmentAdapter(EquipmentSelectionFragment fragment, Context context) {
    this.fragment=fragment;
    this.inflater=LayoutInflater.from(context);
  }

  @Override public final int getCount() {
    // A row is filled only if some constant has that row's position as its id.
    return EquipmentType.values().length;
  }

  @Override public final Object getItem(int position) {
    // The position itself is the item; callers map it to a constant by comparing ids.
    return position;
  }

  @Override public final long getItemId(int position) {
    return position;
  }

  @Override public final View getView(int position, View convertView, ViewGroup parent) {
    View view;
    if(convertView==null) {
      // A new row is inflated only when no recycled view is offered; otherwise the old view is
      // refilled.
      view=this.inflater.inflate(LayoutIds.equipment_type_manual_selection_row,parent,false);
    }
    else {
      view=convertView;
    }

    for(EquipmentType type : EquipmentType.values()) {
      if(type.id==position) {
        TextView name=(TextView)view.findViewById(ViewIds.name);
        TextView uniqueId=(TextView)view.findViewById(ViewIds.uniqueId);
        ImageView networkType=(ImageView)view.findViewById(ViewIds.networkType);
        // Only BIKE and TREADMILL set a title; any other device type keeps the text the reused
        // view already held.
        if(type.deviceType==PluginState.BIKE) {
          name.setText(this.fragment.getString(StringIds3.equipmentTypeBike));
        }
        else if(type.deviceType==PluginState.TREADMILL) {
          name.setText(this.fragment.getString(StringIds3.equipmentTypeTreadmill));
        }
        uniqueId.setText("With " + type.label);
        networkType.setImageResource(type.iconResId);
        // While selectedIndex is -1 the radio buttons are left as they are, so a recycled row
        // keeps its previous checked state.
        if(this.fragment.selectedIndex!=-1) {
          RadioButton choice=(RadioButton)view.findViewById(ViewIds.choice);
          if(this.fragment.selectedIndex==position) {
            choice.setChecked(true);
          }
          else {
            choice.setChecked(false);
          }
        }
        break;
      }
    }

    return view;
  }
}

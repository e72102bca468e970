/*
 * Shows the equipment-type list, starts a BLE connection to the device named by the
 * connectionParameters argument, and passes the user's choice to connectionListener. onCreateView
 * wires the adapter and click handler, then creates a BaseSensorDevice with active false, so a
 * failed connection pauses without scheduling a retry, and calls begin. The listener switches
 * layouts on the UI thread once connected. onClickNext runs a two-step calibration dialog for
 * status 23, reports cadence data for 24 and otherwise reports a connection. onDetach resets the
 * device, which cancels any timer and disconnects.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * <p>A fragment to choose a footpod equipment type.</p>
 */
public class EquipmentSelectionFragment extends DeviceConnectionFragment {
  private static final String TAG=EquipmentSelectionFragment.class.getSimpleName();
  private ListView typeList;
  private EquipmentAdapter adapter;
  private String connectionParameters;
  /**
   * Shared by the listener, the calibration dialogs and onDetach; it stays null until onCreateView
   * runs, which onDetach checks for.
   */
  BaseSensorDevice device=null;
  private EquipmentEventListener listener=new EquipmentEventListener() {
    @Override public final void onConnected() {
      connectionListener.onDisconnected();
      activity.runOnUiThread(new Runnable() {
        @Override public final void run() {
          // Readiness is read when the runnable runs, not when onConnected fired: ready shows the
          // many-results layout, otherwise the one-result layout appears and state 22 is reported.
          if(device.isConnected()) {
            manyResultsLayout.setVisibility(View.VISIBLE);
          } else {
            oneResultLayout.setVisibility(View.VISIBLE);
            connectionListener.onStateChanged(22);
          }
        }
      });
    }
    @Override public final void onLevelChanged() {
      connectionListener.onDisconnected();
    }
    @Override public void onConnectionFailed() {
    }
    @Override public void onPaused() {
    }
    @Override public void onDisconnected() {
    }
    @Override public void onResumed() {
    }
    @Override public void onStopped() {
    }
    @Override public void onDataUpdated() {
    }
    @Override public void onResistanceChanged() {
    }
    @Override public void onDeviceEvent(DeviceEvent event) {
    }
    @Override public void onMessage(String message, String title) {
    }
  };
  /**
   * -1 means no row chosen yet; the adapter leaves radio buttons untouched until this changes.
   */
  int selectedIndex=-1;
  RelativeLayout oneResultLayout;
  LinearLayout manyResultsLayout;


  //---[ EquipmentSelectionFragment ]----------------------------------------------------------------------------------
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view=inflater.inflate(LayoutIds4.fragment_advanced_footpod, container, false);

    //---[ Initialization ]--------------------------------------------------------------------------------------------
    this.deviceType=TrainerType.FOOTPOD;
    // getArguments must be non-null here or this line throws; a missing key yields null, which
    // then becomes the device address.
    this.connectionParameters=this.getArguments().getString("connectionParameters", null);
    this.oneResultLayout=(RelativeLayout)view.findViewById(ViewIds3.equipment_one_result);
    this.manyResultsLayout=(LinearLayout)view.findViewById(ViewIds3.equipment_many_results);
    this.typeList=(ListView)view.findViewById(ViewIds.equipment_type_list);
    this.adapter=new EquipmentAdapter(this, this.activity);
    this.typeList.setAdapter(this.adapter);
    this.typeList.setItemsCanFocus(false);
    // Sized once before any selection so every row is laid out at its full height.
    this.refreshListHeight();
    // listen for when an equipment type is selected:
    this.typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {
        // Row position equals the enum id, so this is the value the adapter compares in getView.
        EquipmentSelectionFragment.this.selectedIndex=which;
        for(EquipmentType type : EquipmentType.values()) {
          if(type.id==which) {
            // Reports the chosen type's stateCode; row 1 reports 24 for FOOTPOD_BIKE.
            EquipmentSelectionFragment.this.connectionListener.onStateChanged(type.stateCode);
          }
        }
        // Redraws the rows so the radio buttons follow the new selectedIndex.
        EquipmentSelectionFragment.this.refreshListHeight();
      }
    });
    //-----------------------------------------------------------------------------------------------------------------

    //---[ Device starts searching ]-----------------------------------------------------------------------------------
    this.device=new BaseSensorDevice(this.activity.getApplicationContext(),this.connectionParameters);
    this.device.listener=this.listener;
    this.device.active=false;
    // begin only asks the writer to connect; the outcome arrives later through the device's
    // callbacks and the listener above.
    this.device.begin();
    return view;
  }

  @Override public void onDetach() {
    super.onDetach();
    if(this.device!=null) {
      // reset cancels a pending retry timer and disconnects, so the connection ends with the
      // fragment.
      this.device.reset();
    }
  }


  @Override public void onClickNext(int selectedStatus) {
    // 23 is FOOTPOD_TREADMILL's stateCode; a connection is reported as true only after both
    // dialogs are confirmed, and a cancel or back press at either step reports false.
    if(selectedStatus==23) {
      this.activity.runOnUiThread(new Runnable() {
        @Override public final void run() {
          new AlertDialog.Builder(EquipmentSelectionFragment.this.activity)
              .setTitle(getString(StringIds3.advanced_profile_footpod_calibration))
              .setIcon(DrawableIds.shoe_down)
              .setMessage(getString(StringIds3.advanced_profile_footpod_calibration_shoe_down))
              .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override public final void onClick(DialogInterface dialog, int whichButton) {
                  // Send the calibration command to the footpod
                  EquipmentSelectionFragment.this.device.writeCommand(GattCharacteristicWriter.startCalibrationCommand);

                  // The second dialog is built only after the calibration command is written, so
                  // the shoe-up step always follows the shoe-down step.
                  new AlertDialog.Builder(EquipmentSelectionFragment.this.activity)
                      .setTitle(getString(StringIds3.advanced_profile_footpod_calibration))
                      .setIcon(DrawableIds.shoe_up)
                      .setMessage(getString(StringIds3.advanced_profile_footpod_calibration_shoe_up))
                      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override public final void onClick(DialogInterface dialog, int whichButton) {
                          // Confirm the shoe-up position to the footpod
                          EquipmentSelectionFragment.this.device.writeCommand(GattCharacteristicWriter.confirmShoeUpCommand);

                          EquipmentSelectionFragment.this.connectionListener.onConnectionChanged(true);
                        }
                      })
                      .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override public final void onClick(DialogInterface dialog, int whichButton) {
                          EquipmentSelectionFragment.this.connectionListener.onConnectionChanged(false);
                        }
                      })
                      .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override public final void onCancel(DialogInterface dialog) {
                          EquipmentSelectionFragment.this.connectionListener.onConnectionChanged(false);
                        }
                      }).show();
                }
              })
              .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override public final void onClick(DialogInterface dialog, int whichButton) {
                  EquipmentSelectionFragment.this.connectionListener.onConnectionChanged(false);
                }
              })
              .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override public final void onCancel(DialogInterface dialog) {
                  EquipmentSelectionFragment.this.connectionListener.onConnectionChanged(false);
                }
              }).show();
        }
      });
    }
    else if(selectedStatus==24) {
      // 24 is FOOTPOD_BIKE's stateCode; this path reports cadence data instead of a connection
      // change.
      this.connectionListener.onDataReceived(true,EquipmentCategory.CADENCE);
    }
    else {
      // Any other status is reported directly as connected, with no calibration.
      this.connectionListener.onConnectionChanged(true);
    }
  }

  /**
   * Refreshes the list view of this fragment and resizes it to fit all its rows.
   */
  final void refreshListHeight() {
    // Redraws the visible rows; the measurement below builds fresh rows by passing a null
    // convertView.
    this.adapter.notifyDataSetChanged();
    ListAdapter m_adapter=this.typeList.getAdapter();
    int totalHeight=0;
    int count=m_adapter.getCount();
    for(int i=0; i<count; i++) {
      View item=m_adapter.getView(i,null,this.typeList);
      // measure(0,0) passes UNSPECIFIED specs, so each row reports its natural height.
      item.measure(0,0);
      int h=item.getMeasuredHeight();
      totalHeight+=h;
    }

    ViewGroup.LayoutParams params=this.typeList.getLayoutParams();
    int divider=this.typeList.getDividerHeight();
    // Dividers sit only between rows: two rows of 48 px with a 1 px divider give 48 + 48 + 1 = 97.
    params.height=totalHeight+(divider*(count-1));
    this.typeList.setLayoutParams(params);
  }
}

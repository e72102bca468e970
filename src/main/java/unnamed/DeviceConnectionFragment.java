package unnamed;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base fragment whose host activity must implement ConnectionListener2, or onAttach throws
 * ClassCastException.
 */
public class DeviceConnectionFragment extends Fragment {

    public ConnectionListener2 connectionListener;
    public Activity activity=null;
    public TrainerType deviceType;

    public DeviceConnectionFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            connectionListener = (ConnectionListener2) this.activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDeviceConnectionListener");
        }
    }

    /**
     * position is ignored; this always reports connected as true.
     */
    public void onClickNext(int position) {
        connectionListener.onConnectionChanged(true);
    }
}

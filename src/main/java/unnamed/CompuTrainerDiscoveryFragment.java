/*
 * Finds trainers by listening for UDP datagrams on port 9073 for up to 20 seconds after each press
 * of the scan button. A background thread parses each datagram into a sender address and a service
 * number and passes them to CompuTrainerHandler, which builds and reports the devices. The run
 * ends on the 20 second UI timer, a receive timeout or a socket error. onDiscoveryFinished uses
 * the running flag to act only once per run, closes the socket and re-enables the button.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class CompuTrainerDiscoveryFragment extends Fragment {

    private static final String TAG = CompuTrainerDiscoveryFragment.class.getSimpleName();

    ResultListener deviceListener;
    DeviceListener discoveryListener;

    private Activity activity = null;
    Button discoveryButton;

    /**
     * finished stops the receive loop. running makes onDiscoveryFinished act once per run even
     * though both the thread and the timer call it.
     */
    boolean finished=false;
    boolean running=false;
    // Socket of the current discovery run; closed when that run ends so its receive returns.
    volatile DatagramSocket socket = null;
    /**
     * Read and filled by CompuTrainerHandler on the handler's thread; cleared on each click.
     */
    List<String> discoveredAddresses = new ArrayList<String>();

    Handler handler = new CompuTrainerHandler( this );

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds3.fragment_find_compu_trainer, container, false);

        discoveryButton= (Button) rootView.findViewById(ElementIds.discovery_button);
        discoveryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                finished=false;
                running=true;
                // Cleared so that the identity check in the thread's finally block compares
                // against this run's socket.
                socket = null;

                if( discoveryListener != null)
                    discoveryListener.onDeviceFound(Protocol.COMPU_TRAINER);

                discoveredAddresses.clear();
                discoveryButton.setEnabled(false);

                Thread t1 = new Thread() {
                    public void run() {
                        byte[] message = new byte[1500];
                        DatagramPacket p = new DatagramPacket(message, 0, 1500);
                        DatagramSocket s = null;
                        try {
                            // Binding throws an IOException if the port is still in use, which
                            // ends the run at once.
                            s = new DatagramSocket(9073);
                            socket = s;
                            // Each receive waits at most 20000 ms; a timeout exits the loop
                            // through the SocketTimeoutException catch.
                            s.setSoTimeout(20000);
                            while( !finished) {
                                s.receive(p);

                                // Drops the leading slash of the address's text form.
                                String address = p.getAddress().toString().substring(1);
                                String res = new String(message, 0, p.getLength());

                                // The text after the first colon must be an integer; for example
                                // "x:3" gives service 3, and a datagram without a colon or a
                                // number is skipped.
                                String[] parts = res.split(":");
                                int service;
                                try {
                                    service = Integer .parseInt(parts[1]);
                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                    continue;
                                }
                                // what 1 carries the service in arg1 and the address in obj.
                                Message.obtain(handler, 1, service, 0, address).sendToTarget();
                            }
                            s.close();

                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if( s != null)
                                s.close();
                            // Runs however the loop ends; onDiscoveryFinished is reached on the
                            // handler's thread unless a newer run has started.
                            if( s == socket)
                                Message.obtain(handler, 0).sendToTarget();
                        }
                    }
                };
                t1.start();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        onDiscoveryFinished();
                    }
                }, 20000);
            }
        });

        discoveryButton.setEnabled(true);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            deviceListener = (ResultListener) this.activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDeviceDiscoveredListener");
        }
        try {
            discoveryListener = (DeviceListener) this.activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDiscoveryListener");
        }
    }

    public final void onDiscoveryFinished() {

        // The timer, the thread's message and a later run can each call this, but only the first
        // call while running has any effect.
        if( running) {
            finished=true;
            running=false;
            // Closing the socket makes a blocked receive throw, which ends the thread.
            if( socket != null)
                socket.close();
            if( discoveryListener != null)
                discoveryListener.onDeviceLost(Protocol.COMPU_TRAINER);

            discoveryButton.setEnabled(true);
        }
    }

}

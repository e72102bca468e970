/*
 * Carries results from the discovery thread to CompuTrainerDiscoveryFragment on the handler's
 * thread, holding the fragment only weakly. Message 0 ends the run. Message 1 builds an address
 * and service key, skips keys already seen and reports a new EquipmentSpec to the fragment's
 * device listener.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CompuTrainerHandler extends Handler {

    private WeakReference<CompuTrainerDiscoveryFragment> fragmentRef;

    public CompuTrainerHandler(CompuTrainerDiscoveryFragment fragment) {

        fragmentRef = new WeakReference<CompuTrainerDiscoveryFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        final CompuTrainerDiscoveryFragment fragment = fragmentRef.get();
        // Once the fragment has been collected, messages are dropped.
        if (fragment == null) {
            return;
        }

        switch (msg.what) {
            case 0:
                fragment.onDiscoveryFinished();
                break;
            case 1:

                String res = (String)msg.obj;
                int service = msg.arg1;
                String address = res + ":" + service;
                if(!fragment.discoveredAddresses.contains(address)) {
                    fragment.discoveredAddresses.add(address);

                    EquipmentSpec device = new EquipmentSpec();

                    device.code = address;
                    device.name = address;
                    device.protocol = Protocol.COMPU_TRAINER;
                    device.modelId = 5;
                    device.description = address;

                    fragment.deviceListener.onResult(device);
                }
        }
    }

}

/*
 * Holds a cadence access request parked until the speed access result arrives; -1 and null mean
 * none.
 */
package unnamed;

import android.content.Context;

final class PendingRequest {
    final BikeSensorBase owner;

    boolean requested;
    Context context;
    int deviceNumber;
    boolean deferred;

    PendingRequest(BikeSensorBase owner) {
        this.owner = owner;
        this.requested = false;
        this.context = null;
        this.deviceNumber = -1;
        this.deferred = false;
    }
}

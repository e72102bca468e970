/*
 * Stand-in for Google Maps' unchecked wrapper of a RemoteException.
 */
package unnamed;

import android.os.RemoteException;

public final class MapRemoteException extends RuntimeException {
    public MapRemoteException(RemoteException cause) {
        super(cause);
    }
}

/*
 * Stand-in for the map's remote side (Google Maps): the UI settings it keeps and the map-loaded
 * callback, run on the main thread once the map is loaded (it loads when its view resumes).
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public final class RemoteDelegate {
    public boolean zoomControlsEnabled;
    private boolean loaded;
    private MapLoadedCallbackAdapter loadedCallback;

    public final void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public final void setOnMapLoadedCallback(MapLoadedCallbackAdapter callback) throws RemoteException {
        loadedCallback = callback;
        if (loaded) {
            notifyLoaded();
        }
    }

    public final void setLoaded() {
        if (!loaded) {
            loaded = true;
            notifyLoaded();
        }
    }

    private void notifyLoaded() {
        final MapLoadedCallbackAdapter callback = loadedCallback;
        if (callback != null) {
            loadedCallback = null;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }
}

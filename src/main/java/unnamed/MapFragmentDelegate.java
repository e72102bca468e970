/*
 * Adapts the host fragment's lifecycle to a remote map fragment. Each callback is forwarded to the
 * MapFragmentRemote, and any RemoteException is rethrown as an unchecked RemoteCallException. The
 * inflater, container and view travel as WrappedObjects. Map options stored under the "MapOptions"
 * key move from the fragment's arguments, or from the inflate bundle, into the remote calls.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class MapFragmentDelegate implements MapFragmentLifecycle {
    final MapFragmentRemote delegate;
    private final HostFragment fragment;

    public MapFragmentDelegate(HostFragment fragment, MapFragmentRemote delegate) {
        this.delegate = Checks.notNull(delegate);
        this.fragment = Checks.notNull(fragment);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WrappedObject wrappedView;
        try {
            // The remote side builds the view and returns it wrapped; unwrap and the cast turn it
            // back into a View in this process.
            wrappedView = this.delegate.onCreateView(WrappedObjects.wrap(inflater), WrappedObjects.wrap(container), savedInstanceState);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
        return (View) WrappedObjects.unwrap(wrappedView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        try {
            // A missing saved state is replaced by an empty Bundle, so the map options can still
            // be attached to it.
            if (bundle == null) {
                bundle = new Bundle();
            }
            Bundle bundle2 = this.fragment.arguments;
            // Options are copied in only when the fragment has arguments and they hold that key;
            // otherwise the bundle is passed on without them.
            if (bundle2 != null && bundle2.containsKey("MapOptions")) {
                BundleParcels.putParcelable(bundle, "MapOptions", bundle2.getParcelable("MapOptions"));
            }
            this.delegate.onCreate(bundle);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    @Override
    public final void onResume() {
        try {
            this.delegate.onResume();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    @Override
    public final void onPause() {
        try {
            this.delegate.onPause();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    @Override
    public final void onDestroyView() {
        try {
            this.delegate.onDestroyView();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            this.delegate.onDestroy();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    @Override
    public final void onLowMemory() {
        try {
            this.delegate.onLowMemory();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    @Override
    public final void onInflate(Activity activity, Bundle attributeSet, Bundle savedInstanceState) {
        // The options are read from the bundle given as the attribute set, so that bundle must not
        // be null; a missing key yields null options.
        MapOptions options = (MapOptions) attributeSet.getParcelable("MapOptions");
        try {
            this.delegate.onInflate(WrappedObjects.wrap(activity), options, savedInstanceState);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        try {
            this.delegate.onSaveInstanceState(outState);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }
}

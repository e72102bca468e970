/*
 * Drives a remote street-view panorama view from a plain view container rather than a fragment.
 * Lifecycle calls are forwarded to the StreetViewPanoramaViewRemote, and RemoteException is
 * rethrown as RemoteCallException. The remote view is fetched and placed in the container during
 * onCreate, so onCreateView, onDestroyView and onInflate throw UnsupportedOperationException.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class StreetViewPanoramaViewDelegate implements StreetViewPanoramaViewLifecycle {
    public final StreetViewPanoramaViewRemote delegate;
    /**
     * Set in onCreate and null until then.
     */
    private View view;
    private final ViewGroup container;

    public StreetViewPanoramaViewDelegate(ViewGroup container, StreetViewPanoramaViewRemote delegate) {
        this.delegate = Checks.notNull(delegate);
        this.container = Checks.notNull(container);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View creation happens in onCreate instead, so calling this always throws.
        throw new UnsupportedOperationException("onCreateView not allowed on StreetViewPanoramaViewDelegate");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            // The view is fetched only after the remote onCreate has run. The container is emptied
            // before the add, so it ends up holding just this panorama view.
            this.delegate.onCreate(savedInstanceState);
            this.view = (View) WrappedObjects.unwrap(this.delegate.getView());
            this.container.removeAllViews();
            this.container.addView(this.view);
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
        // Also unsupported; the remote teardown goes through onDestroy.
        throw new UnsupportedOperationException("onDestroyView not allowed on StreetViewPanoramaViewDelegate");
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
        // Inflating from a layout is not handled here, so this always throws.
        throw new UnsupportedOperationException("onInflate not allowed on StreetViewPanoramaViewDelegate");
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

/*
 * Defers building a map fragment delegate until both an Activity and a creation listener are
 * present. Whichever of attachActivity or setCallback arrives last triggers creation.
 * createDelegate initialises the maps setup for the activity, asks the remote creators for a
 * fragment delegate, hands the wrapped MapFragmentDelegate to the listener and then replays queued
 * map-ready callbacks against it.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public final class MapFragmentCreator extends DeferredDelegateHelper<MapFragmentDelegate> {
    private final HostFragment fragment;
    private Activity activity;
    private final List<MapReadyCallback> pendingCallbacks = new ArrayList<>();
    protected DelegateCreatedListener<MapFragmentDelegate> callback;

    public MapFragmentCreator(HostFragment fragment) {
        this.fragment = fragment;
    }

    private void createDelegate() {
        // Runs only when both inputs are present and no delegate exists yet, so once
        // createdDelegate is non-null any further call does nothing.
        if (this.activity != null && this.callback != null && this.createdDelegate == null) {
            try {
                MapsSetup.initialize(this.activity);
                MapFragmentRemote delegate = RemoteCreators.forContext(this.activity).newMapFragmentDelegate(WrappedObjects.wrap(this.activity));
                this.callback.onDelegateCreated(new MapFragmentDelegate(this.fragment, delegate));
                // The loop dereferences createdDelegate, so it must already be set when the
                // listener returns. Each queued callback gets its own MapReadyRelay, and the queue
                // is emptied afterwards.
                for (MapReadyCallback pendingCallback : this.pendingCallbacks) {
                    MapFragmentDelegate fragmentDelegate = this.createdDelegate;
                    fragmentDelegate.delegate.getMapAsync(new MapReadyRelay(fragmentDelegate, pendingCallback));
                }
                this.pendingCallbacks.clear();
            } catch (RemoteException e) {
                // A failed binder call surfaces as an unchecked RemoteCallException. When services
                // are unavailable, the queued callbacks stay in the list.
                throw new RemoteCallException(e);
            } catch (ServicesUnavailableException e2) {
                // the delegate stays uncreated
            }
        }
    }

    public static void attachActivity(MapFragmentCreator creator, Activity activity) {
        creator.activity = activity;
        creator.createDelegate();
    }

    @Override
    protected final void setCallback(DelegateCreatedListener<MapFragmentDelegate> callback) {
        this.callback = callback;
        createDelegate();
    }
}

/*
 * Defers creating a street-view panorama view delegate until a creation listener is set, then
 * builds it for the stored context and container. createDelegate requests a remote view delegate
 * with the options, wraps it together with the container in a StreetViewPanoramaViewDelegate,
 * hands it to the listener and replays queued panorama-ready callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class StreetViewPanoramaViewCreator extends DeferredDelegateHelper<StreetViewPanoramaViewDelegate> {
    private final Context context;
    private final List<PanoramaReadyCallback> pendingCallbacks = new ArrayList<>();
    private final ViewGroup container;
    private final StreetViewPanoramaOptions options;
    protected DelegateCreatedListener<StreetViewPanoramaViewDelegate> callback;

    public StreetViewPanoramaViewCreator(ViewGroup container, Context context) {
        this.container = container;
        this.context = context;
        // The field is final and set to null here, so the remote creator is always asked for a
        // delegate without explicit options.
        this.options = null;
    }

    public final void createDelegate() {
        // There is no activity to wait for, so the listener alone gates creation. Once
        // createdDelegate is set, later calls do nothing.
        if (this.callback != null && this.createdDelegate == null) {
            try {
                StreetViewPanoramaViewRemote delegate = RemoteCreators.forContext(this.context).newStreetViewPanoramaViewDelegate(WrappedObjects.wrap(this.context), this.options);
                this.callback.onDelegateCreated(new StreetViewPanoramaViewDelegate(this.container, delegate));
                // Each queued callback is registered on the new delegate through its own relay,
                // and the list is cleared afterwards; RemoteException becomes RemoteCallException.
                for (PanoramaReadyCallback pendingCallback : this.pendingCallbacks) {
                    StreetViewPanoramaViewDelegate viewDelegate = this.createdDelegate;
                    viewDelegate.delegate.getStreetViewPanoramaAsync(new StreetViewPanoramaReadyRelay(viewDelegate, pendingCallback));
                }
                this.pendingCallbacks.clear();
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            } catch (ServicesUnavailableException e2) {
                // the delegate stays uncreated
            }
        }
    }

    @Override
    protected final void setCallback(DelegateCreatedListener<StreetViewPanoramaViewDelegate> callback) {
        this.callback = callback;
        createDelegate();
    }
}

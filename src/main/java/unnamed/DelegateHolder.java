/*
 * Holds a RemoteDelegate and forwards the zoom-controls enabled flag to it unchanged.
 */
package unnamed;

public final class DelegateHolder {
    public final RemoteDelegate delegate;

    DelegateHolder(RemoteDelegate delegate) {
        this.delegate = delegate;
    }

    public final void setZoomControlsEnabled(boolean enabled) {
        delegate.setZoomControlsEnabled(enabled);
    }
}

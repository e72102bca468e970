/*
 * Tracks a loader's flags, id, one completion listener slot and one cancel listener slot. Each
 * unregister method clears its slot only when the caller passes the very instance stored there,
 * compared by reference. toString builds a short description through ObjectDescriber and appends
 * the id.
 */
package unnamed;

/**
 * Holds a loader's id, state flags and its registered listeners.
 */
public final class Loader<D> {
    public boolean contentChanged = false;
    public boolean abandoned = false;
    public boolean reset = false;
    public boolean started = false;
    public boolean processingQueued = false;
    public LoadCompleteListener<D> listener = null;
    public LoadCanceledListener<D> onLoadCanceledListener = null;
    public int id = 0;

    /**
     * Throws IllegalStateException when nothing is registered and IllegalArgumentException for a
     * different instance, so a stale listener cannot clear a newer one.
     */
    public final void unregisterListener(LoadCompleteListener<D> listener) {
        if (this.listener == null) {
            throw new IllegalStateException("No listener register");
        }
        if (this.listener != listener) {
            throw new IllegalArgumentException("Attempting to unregister the wrong listener");
        }
        this.listener = null;
    }

    /**
     * Same checks as unregisterListener, applied to the cancel listener slot.
     */
    public final void unregisterOnLoadCanceledListener(LoadCanceledListener<D> listener) {
        if (onLoadCanceledListener == null) {
            throw new IllegalStateException("No listener register");
        }
        if (onLoadCanceledListener != listener) {
            throw new IllegalArgumentException("Attempting to unregister the wrong listener");
        }
        onLoadCanceledListener = null;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        ObjectDescriber.appendDescription(this, sb);
        sb.append(" id=").append(this.id);
        sb.append("}");
        return sb.toString();
    }
}

package unnamed;

import java.util.Collection;

/**
 * A connection that can reset an update and exposes the listener collection that the progress
 * notifier reads.
 */
public interface FirmwareUpdateHost extends ControlPointConnection {
    void resetUpdate();

    Collection<Object> getListeners();
}

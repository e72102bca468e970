package unnamed;

/**
 * Capability that takes a connection listener and reports whether it is running.
 */
public interface ConnectionListenerOwner
    extends CapabilityHandler
{
    void setCallback(ConnectionListener listener);

    boolean isRunning();
}

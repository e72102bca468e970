/*
 * Interface for a restartable confirmation procedure whose result goes to the ConnectionCallback
 * set beforehand.
 */
package unnamed;

/**
 * A helper that runs the connection confirmation procedure, as the firmware upgrader finds it
 * through the ConfirmConnection capability.
 */
public interface ControlMessage {

    /**
     * Set the callback before start() so that the result has a receiver.
     */
    void setCallback(ConnectionCallback callback);

    /** Runs the confirmation again with what the last request gave; false if it could not start. */
    boolean start();
}

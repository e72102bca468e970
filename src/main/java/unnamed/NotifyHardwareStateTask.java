/*
 * Runnable posted by ConnectionListener with a stack and its new HardwareState; run reads the
 * connector's callback and the stack's type on the handler thread.
 */
package unnamed;

final class NotifyHardwareStateTask implements Runnable {

    final ConnectionListener owner;
    final Stack hardware;
    final HardwareState state;

    NotifyHardwareStateTask(final ConnectionListener owner, final Stack hardware, final HardwareState state) {
    	this.owner = owner;
        this.hardware = hardware;
        this.state = state;
    }
  
	public final void run() {
		final HardwareCallback callback = owner.connector.callback;
		hardware.getStackType();
    }
}

/*
 * Passes every received buffer straight to the protocol handler. It creates no poll task, so after
 * authentication it is never polled.
 */
package unnamed;

import android.content.Context;

public final class KettlerRawDevice extends KettlerDevice {

	public KettlerRawDevice(Context context, String connectionString) {
		super(context, connectionString);
	}

	@Override
	public final void onDataReceived(byte[] results) {
		this.protocolHandler.receive(results);
	}
}

/*
 * Mutable holder shared by GpsConnector and its listener; callers synchronize on this instance.
 */
package unnamed;

import android.content.Context;

public final class GpsState {
	public Context context;
	GpsData gpsData;
	SpeedSample speedData;
}

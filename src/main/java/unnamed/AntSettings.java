/*
 * Reads the ANT channel count from this package's ANT settings preferences under a static lock,
 * giving 10 when no value is stored.
 */
package unnamed;

import android.content.Context;

public final class AntSettings {
	private static final Object lock = new Object();

	public static int getChannelCount(Context paramContext) {
		return readChannelCount(paramContext);
	}

	private static int readChannelCount(Context paramContext) {
		synchronized (lock) {
			return paramContext.getSharedPreferences(paramContext.getPackageName() + ".wahoofitness.settings.ant", 4)
					.getInt("", 10);
		}
	}
}

package unnamed;

/**
 * NetworkCheckThread
 * connects to google.com, if the connection cannot be established "networkAvailable" is set to false
 */
public final class NetworkCheckThread extends Thread  {
	private final AppConfig appConfig;

	public NetworkCheckThread(AppConfig appConfig) {
		super();
		this.appConfig = appConfig;
	}

	@Override
	public final void run() {
		// A successful check leaves the flag alone, so a failure stays recorded as false.
		boolean isReachable = Utils.isUrlReachable("http://www.google.com");
		if (!isReachable)
			appConfig.networkAvailable = false;
	}
}

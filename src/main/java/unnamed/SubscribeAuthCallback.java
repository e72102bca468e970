/*
 * Receives the OAuth code requested by SubscribeFragment and loads the embedded subscription page
 * with it. A failed request shows an error toast on the UI thread.
 */
package unnamed;

final class SubscribeAuthCallback implements LoginCallback {
	@Override 
	public void onConnected(boolean paramBoolean) { }
	
	@Override 
	public void onFailed() { }

	@Override 
	public final void onOauthCodeFailed() {
		this.outer.activity.runOnUiThread(new SubscribeErrorRunnable(this));
	}
	
	@Override 
	public final void onOauthCode(String paramString) {
		// The code is exchanged at the page host's oauth path, which then redirects to the
		// subscription embed page on the same host.
		String url = AppConfig.getInstance().pageHost(outer.host) + "/oauth/?code=" + paramString + "&redirectUri=" + AppConfig.getInstance().pageHost(outer.host) + "/subscribe/embed";
		// post queues the load onto the web view's own thread.
		outer.webView.post(new LoadUrlRunnable(this, url));
	}

	final SubscribeFragment outer;

	SubscribeAuthCallback(SubscribeFragment paramSubscribeFragment) {
		this.outer = paramSubscribeFragment;
	}
}

/*
 * Loads the subscription URL built by SubscribeAuthCallback into SubscribeFragment's web view.
 * SubscribeWebClient then covers the web view with a loading view until the page finishes.
 */
package unnamed;

final class LoadUrlRunnable implements Runnable {

	final SubscribeAuthCallback outer;
	
	final String url;

	LoadUrlRunnable(SubscribeAuthCallback paramSubscribeAuthCallback, String paramString) {
		this.outer = paramSubscribeAuthCallback;
		this.url = paramString;
	}

	@Override 
	public final void run() {
		this.outer.outer.webView.loadUrl(this.url);
	}
}

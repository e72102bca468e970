/*
 * Receives the OAuth code requested by TrainingDetailFragment and turns it into the URL of the
 * embedded activity page, which it loads through the fragment's web view. A failed request shows
 * an error toast on the UI thread.
 */
package unnamed;

final class EmbedAuthCallback implements LoginCallback {
	@Override 
	public void onConnected(boolean paramBoolean) { }
	
	@Override 
	public void onFailed() { }

	@Override 
	public final void onOauthCodeFailed() {
		this.outer.activity.runOnUiThread(new EmbedErrorRunnable(this));
	}
	
	@Override 
	public final void onOauthCode(String paramString) {
		// %3F and %3D are the encoded forms of ? and =, so the activity parameter stays inside the
		// redirectUri value instead of becoming a parameter of the oauth URL.
		String url = this.outer.theme.pageHost(this.outer.host) + "/oauth/?code=" + paramString + "&redirectUri=" + this.outer.theme.pageHost(this.outer.host) + "/activities/embed/" + this.outer.theme.userAgent + "%3Factivity%3D" + this.outer.training.syncId;
		// post queues loadUrl onto the web view's own thread.
		this.outer.webView.post(new EmbedLoadUrlRunnable(this, url));
	}

	final TrainingDetailFragment outer;

	EmbedAuthCallback(TrainingDetailFragment paramTrainingDetailFragment) {
		this.outer = paramTrainingDetailFragment;
	}
}

/*
 * Loads the URL built by EmbedAuthCallback into the training fragment's web view, which sets off
 * TrainingWebClient's loading-view handling.
 */
package unnamed;

final class EmbedLoadUrlRunnable implements Runnable {
	final EmbedAuthCallback outer;
	final String url;
	
	EmbedLoadUrlRunnable(EmbedAuthCallback paramEmbedAuthCallback, String paramString) {
		this.outer = paramEmbedAuthCallback;
		this.url = paramString;
	}	
	
	@Override 
	public final void run() {
		this.outer.outer.webView.loadUrl(this.url);
	}
}

/*
 * Shows a loading view in place of the training web view while a page loads, and reveals the web
 * view when the page finishes. The loading swap happens only when no saved web state exists, so a
 * restored page is not covered.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TrainingWebClient extends WebViewClient {
	final TrainingDetailFragment outer;

	TrainingWebClient(TrainingDetailFragment paramTrainingDetailFragment) {
		super();
		this.outer = paramTrainingDetailFragment;
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);

		this.outer.container.removeView(this.outer.loadingView);
		this.outer.webView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);

		// When saved state exists, onResume has restored the page, so it stays visible while
		// loading.
		if (this.outer.webState == null) {
			// hide the web view while loading
			this.outer.webView.setVisibility(View.GONE);

			// reset content
			if (this.outer.loadingView == null) {
				// Inflated once and reused. Removing it before adding it again avoids adding a
				// view that already has a parent.
				this.outer.loadingView = LayoutInflater.from(this.outer.activity).inflate(LayoutIds4.activity_loading, null);
			}
			else this.outer.container.removeView(this.outer.loadingView);

			// inject
			this.outer.container.addView(this.outer.loadingView, 0);
		}
	}
}

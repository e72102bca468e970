/*
 * Swaps a loading view and the subscription web view around each page load. When a page starts,
 * the web view is hidden and the loading view is placed first in the container. When the page
 * finishes, the loading view is removed and the web view is shown again.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SubscribeWebClient extends WebViewClient {

	final SubscribeFragment outer;

	SubscribeWebClient(SubscribeFragment paramSubscribeFragment) {
		super();
		this.outer = paramSubscribeFragment;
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

		this.outer.webView.setVisibility(View.INVISIBLE);

		// reset content
		if (this.outer.loadingView == null) this.outer.loadingView = LayoutInflater.from(this.outer.activity).inflate(LayoutIds4.video_list_loading, null);
		else this.outer.container.removeView(this.outer.loadingView);

		// inject
		this.outer.container.addView(this.outer.loadingView, 0);
	}
}

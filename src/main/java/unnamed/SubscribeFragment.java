/*
 * Shows the subscription page in a web view after obtaining an OAuth code. onAttach stores the
 * activity and its application context. onCreateView inflates the layout, picks the host,
 * configures the web view and starts the code request. The code arrives at SubscribeAuthCallback,
 * which posts LoadUrlRunnable. SubscribeWebClient then swaps a loading view in and out around each
 * page load, using the container, webView and loadingView fields it shares with this fragment.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class SubscribeFragment extends Fragment {
	@SuppressWarnings("unused")
	private static final String TAG = SubscribeFragment.class.getSimpleName();

	private AppConfig theme = AppConfig.getInstance();
	private UserSession oauthLoader = UserSession.getInstance();

	// dependencies
	Activity activity = null;
	Context context = null;

	// views
	WebView webView = null;
	LinearLayout container = null;

	// states
	View loadingView = null;

	/**
	 * The host passed to AppConfig.pageHost when URLs are built; it is set in onCreateView.
	 */
	String host = null;

	LoginCallback callback = new SubscribeAuthCallback(this);

	@Override
	public void onAttach(Activity activity) { // called first
		super.onAttach(activity);
		this.activity = activity;
		this.context = this.activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds4.fragment_with_webview, container, false);

		this.container = (LinearLayout) view.findViewById(ViewIds3.layout_container);
		this.container.setBackgroundResource(this.theme.versionCode);

		this.webView = (WebView) view.findViewById(ViewIds3.webview);
		this.webView.setBackgroundResource(this.theme.versionCode);

		this.host = "www.videotraining.example";
		// Debuggable builds use the development host instead of the production one.
		if (Utils.isDebuggable(this.context)) this.host = "dev.videotraining.example/dev/videotraining/website";

		// webview
		this.webView.setWebViewClient(new WebViewClient());
		this.webView.getSettings().setLoadsImagesAutomatically(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Replaces the plain client set above, since only the last client set receives callbacks.
		this.webView.setWebViewClient(new SubscribeWebClient(this));
		// Kept invisible until SubscribeWebClient shows it when a page finishes.
		this.webView.setVisibility(View.INVISIBLE);

		// The shared UserSession holds a single listener, so it is set before the fetch to route
		// the code to this fragment.
		this.oauthLoader.listener = this.callback;
		this.oauthLoader.fetchOauthCode();

		return view;
	}
}

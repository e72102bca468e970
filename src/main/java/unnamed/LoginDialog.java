/*
 * Shows a web login or logout page inside an AlertDialog and turns the redirect back to the app
 * into LoginListener calls. Callers first call setCredentials, passing an auth url such as the one
 * buildAuthUrl returns as appKey. show() then rebuilds the views, opens the dialog and loads that
 * url with its language filled in. The client that loadPage installs watches every navigation.
 * When a url starts with the package name, it pulls out the code parameter, reports it, and closes
 * the dialog. logout() swaps in a second client that follows redirects one finished page at a time
 * and then clears the session cookies.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class LoginDialog {
		static final String TAG = LoginDialog.class.getSimpleName();
		public Context context = null;
		
		private Activity activity = null;
		
		private WebView webView = null;
		ProgressBar progressBar = null;
		private AlertDialog dialog = null;
		
		/**
		 * The last url the login client loaded itself; a navigation to this same url is ignored.
		 */
		String lastUrl = null;
		private View dialogView = null;
		public LoginListener listener = null;
		
		// String that will be triggered to end the webview dialog
		String redirectPrefix = null;
		
		public String appKey = null;
		private String logoutUrl = null;
		
		/**
		 * Only AuthMode.MODE_LOGIN sends the code to onToken; any other value, including the
		 * default 0, sends it to onCode.
		 */
		public int mode = 0;
		
		/**
		 * Reset to 0 by each show().
		 */
		public int retryCount = 0;
		
		private final int dialogStyle = 1;
		
		public LoginDialog(Context context) {
			this.context = context;
			activity = (Activity) context;
			
			initViews();
		}
		
		
		/**
		 * redirectPrefix becomes the package name, which is also the scheme that buildAuthUrl puts
		 * in redirectUri. It is null until this runs, so this must come before any page loads.
		 */
		public final void setCredentials(String pAppKey, String pLogoutUrl) {
			appKey = pAppKey; logoutUrl = pLogoutUrl; redirectPrefix = context.getPackageName();
		}
		
		/**
		 * Runs in the constructor and again in every show(), so each show gets a fresh view,
		 * WebView and progress bar.
		 */
		private void initViews() {
			
			dialogView = activity.getLayoutInflater().inflate(LayoutRes.dialog_swarm, null);
			
			webView = (WebView) dialogView.findViewById(ViewIds3.webView);
			final WebSettings settings = webView.getSettings();
		    settings.setJavaScriptEnabled(true);
		    
		    progressBar = (ProgressBar) dialogView.findViewById(ViewIds3.progressBar);
		}
		
		public final void loadPage(final String url) {
		    webView.loadUrl(url);
		    webView.setWebViewClient(new WebViewClient() {
		    	/*
		    	 * (non-Javadoc)
		    	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
		    	 */
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String theUrl) {
					// Ignore a repeated load of the last url
					if ((lastUrl == null || !lastUrl.equals(theUrl))) {		
						if (theUrl.startsWith(redirectPrefix)) {
							
							// Redirect back to the app: extract the code and report it
							String param = theUrl.replace(redirectPrefix + "?", "");
							String authToken = null;
							if (param.contains("&")) {
								String[] params = param.split("&");
								for (int i = 0 ; i < params.length ; i++) {
									String[] temp = params[i].split("=");
									if (temp[0].equals("code") || temp[0].equals(redirectPrefix+"://?code")) {
										authToken = temp[1];
									}
								}
							} else {
								String[] temp = param.split("=");
								if (temp[0].equals(redirectPrefix+"://?code")) {
									authToken = temp[1];
								}
								
							}
							
							// With no listener the dialog still closes; a null token means no code
							// parameter matched and is reported as onCancel.
							if (listener != null) {
								
								if (authToken != null) {
									if (mode == AuthMode.MODE_LOGIN) {
										listener.onToken(authToken);
									}
									else {
										listener.onCode(authToken);
									}
								}
								else {
									listener.onCancel();
								}
							}
							progressBar.setVisibility(View.GONE);
							dismiss();
						} else {
							// Other urls are loaded by hand and remembered; returning true stops
							// the WebView from loading them itself.
							view.loadUrl(theUrl);
							lastUrl = theUrl;
						}
					}
					
					return true;
				}

				/*
				 * (non-Javadoc)
				 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
				 */
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					
					// Clears the WebView cache, disk files included, after every finished page.
					view.clearCache(true);
					if(progressBar.isShown()){
						progressBar.setVisibility(View.GONE);
					}
				}

				/*
				 * (non-Javadoc)
				 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
				 */
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// The progress bar shows on each page start and hides on page finish or on the
					// redirect back to the app.
					if(!progressBar.isShown()){
						progressBar.setVisibility(View.VISIBLE);
					}
				}
				
		    });
		}
	
		/**
		 * Bring up swarm login dialog
		 */
		public final void show() {
			retryCount = 0;
			
			initViews();
			
			// When the activity is finishing no dialog is built, but the page below still loads
			// into the new WebView.
			if (!activity.isFinishing()) {
				final WebSettings settings = webView.getSettings();
			    settings.setJavaScriptEnabled(true);
			    
			    progressBar = (ProgressBar) dialogView.findViewById(ViewIds3.progressBar);
			    
				dialog = new AlertDialog.Builder(context).create();
				
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(StringRes.skip), new DialogInterface.OnClickListener() {
					
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							LoginListener skipListener = listener;
						}
						
					}
				});
				
				dialog.setView(dialogView);
				
				// Clear any previously shown page
				if (Build.VERSION.SDK_INT < 18) {
					// Below API 18 clearView blanks the old page; later versions load about:blank
					// instead.
					webView.clearView();
				} else {
					webView.loadUrl("about:blank");
				}
				
				dialog.show();
			}
			
			// appKey is used as a format pattern: in buildAuthUrl's "...&lang=%1$s", the %1$s is
			// replaced by the swarm_lang string.
			loadPage(String.format(appKey, context.getString(StringRes.swarm_lang)));
		}
		
		/**
		 * This replaces the login client on the current WebView, so redirects back to the app are
		 * no longer turned into login callbacks; forced is only passed on to onLogoutDone.
		 */
		public final void logout(final boolean forced) {
			webView.loadUrl(logoutUrl);
		    webView.setWebViewClient(new WebViewClient() {
		    	String pendingUrl = null;
		   
		    	/*
		    	 * (non-Javadoc)
		    	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
		    	 */
				@Override
				public final boolean shouldOverrideUrlLoading(WebView view, String url) {
					// A redirect is held until the current page finishes and is then loaded, one
					// at a time.
					pendingUrl = url;
				    return true;
				}
			
				/*
				 * (non-Javadoc)
				 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
				 */
				@Override
				public final void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
			
					if (pendingUrl != null) {
						view.loadUrl(pendingUrl);
						pendingUrl = null;
					} else {
						// Only a finished page with no redirect pending ends the logout. The
						// listener is used here without a null check, so it must be set before
						// logout().
						CookieSyncManager.createInstance(context).sync();
						CookieManager.getInstance().removeSessionCookie();
						
						listener.onLogoutDone(forced);
					}
					
					view.clearCache(true);
				}
		    });
			
		}
		
		/**
		 * Dismiss the dialog.
		 */
		public final void dismiss() {
			// Does nothing until show() has built a dialog.
			if (dialog != null) {
				dialog.cancel();
			}
		}
		
		/**
		 * Build the authentication url. The debug host is used when the
		 * APK is debuggable. The language placeholder is filled in by show().
		 */
		public static String buildAuthUrl(Context context, String appKey) {
			String domain;
			
			if (Utils.isDebuggable(context)) {
				domain = "dev.training-service.example/dev/service/account";
			} else {
				domain = "account.training-service.example";
			}
			
			// The url itself later becomes a format string in show(), so any % in appKey would be
			// read as a format token.
			String url = AppConfig.getInstance().pageHost(domain) + "/oauth/authorize?responseType=code&appKey=" + appKey
					+ "&redirectUri=" + context.getPackageName() + "://&showRemember=0&lang=%1$s";
			
			return url;
		}
			
		/**
		 * Uses the same host choice as buildAuthUrl; this url has no placeholder and logout()
		 * loads it as it is.
		 */
		public static String buildLogoutUrl(Context context, String appKey) {
			String domain;
			
			if (Utils.isDebuggable(context)) {
				domain = "dev.training-service.example/dev/service/account";
			} else {
				domain = "account.training-service.example";
			}
			
			String url = AppConfig.getInstance().pageHost(domain) + "/logout?responseType=code&appKey=" + appKey;
			
			return url;
		}
	}

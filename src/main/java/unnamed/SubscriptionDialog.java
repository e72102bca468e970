/*
 * Holds the state of a subscription dialog built around a WebView: the constructor inflates the
 * layout through the given context, which must be an Activity, and finds its WebView and
 * ProgressBar. SubscriptionWebViewClient and SubscriptionDismissListener read the callback,
 * progress bar, dialog and currentUrl from here.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class SubscriptionDialog {

    static final String TAG = SubscriptionDialog.class.getSimpleName();

    public Context context;

    private Activity activity;

    public WebView webView;

    ProgressBar progressBar;

    /**
     * Must be assigned before the web view client reaches the callback URL, which cancels it.
     */
    public AlertDialog dialog;

    /**
     * Last URL the web view client loaded; a request for that same URL is ignored.
     */
    String currentUrl;

    public View view;

    String subscriptionScheme;

    public String subscriptionUrl;

    public String referrer;

    public String callbackUrl;

    SubscriptionCallback callback;

    public SubscriptionDialog(Context context, SubscriptionCallback callback) {
        this.context = null;
        this.activity = null;
        this.webView = null;
        this.progressBar = null;
        this.dialog = null;
        this.currentUrl = null;
        this.view = null;
        this.subscriptionScheme = null;
        this.subscriptionUrl = null;
        this.referrer = "";
        this.callbackUrl = null;
        this.callback = null;
        this.context = context;
        this.activity = (Activity) this.context;
        this.callback = callback;
        this.view =
                this.activity.getLayoutInflater().inflate(LayoutIds4.dialog_webview_subscription, null);
        this.webView = (WebView) this.view.findViewById(ViewIds3.webView);
        this.progressBar = (ProgressBar) this.view.findViewById(ViewIds3.progressBar);
    }
}

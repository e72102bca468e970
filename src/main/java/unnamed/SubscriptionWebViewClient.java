/*
 * Handles every link the subscription WebView tries to open: a repeat of currentUrl is ignored,
 * the callback scheme is parsed for its type and ends the dialog, one fixed payment-page image URL
 * is opened in an external viewer, and any other URL is loaded in the same WebView and recorded.
 * The progress bar is shown when a page starts and hidden when it finishes.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class SubscriptionWebViewClient extends WebViewClient
{
    final SubscriptionDialog owner;

    public SubscriptionWebViewClient(SubscriptionDialog subscriptiondialog)
    {
        owner = subscriptiondialog;
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        String tag = SubscriptionDialog.TAG;
        boolean flag;
        if (owner.currentUrl != null && owner.currentUrl.equals(s))
            flag = false;
        else
            flag = true;
        if (flag)
        {
            // callback url from the subscription page: read its "type" parameter
            if (s.startsWith("com.example.callback://"))
            {
                // With a query of type=refreshSubscription&x=1 the loop finds type
                // refreshSubscription; if type appears more than once, the last one wins.
                String query = s.replace("com.example.callback://?", "");
                String type = null;
                if (query.contains("&"))
                {
                    String params[] = query.split("&");
                    int i = 0;
                    while (i < params.length)
                    {
                        String pair[] = params[i].split("=");
                        if (pair[0].equals("type"))
                            type = pair[1];
                        i++;
                    }
                } else
                {
                    String keyValue[] = query.split("=");
                    if (keyValue[0].equals("type"))
                        type = keyValue[1];
                }
                if (type != null)
                {
                    // Only refreshSubscription triggers a refresh; any other type, or none,
                    // closes.
                    if (type.equals("refreshSubscription"))
                        owner.callback.onRefreshSubscription();
                    else
                        owner.callback.onClose();
                } else
                {
                    owner.callback.onClose();
                }
                // 8 is View.GONE; the progress bar is hidden and the dialog cancelled after either
                // callback.
                owner.progressBar.setVisibility(8);
                owner.dialog.cancel();
            } else
            if (s.startsWith("https://mercanet.bnpparibas.net/images/logo_serveur/commun/cryptogramme_light"))
            {
                // Opened through an ACTION_VIEW intent rather than inside the dialog.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
                owner.context.startActivity(intent);
            } else
            {
                webview.loadUrl(s);
                owner.currentUrl = s;
            }
        }
        // Returning true tells the WebView the load was handled here, so it never loads the URL
        // itself.
        return true;
    }

    public final void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        if (owner.progressBar.isShown())
            owner.progressBar.setVisibility(8);
    }

    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
        if (!owner.progressBar.isShown())
            owner.progressBar.setVisibility(0);
    }
}

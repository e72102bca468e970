package unnamed;

/**
 * The checkout dialog's end (SubscriptionWebViewClient, SubscriptionDismissListener): onCompleted
 * when the page asks for a subscription refresh, onClosed on any other end or dismissal.
 */
public interface SubscriptionCallback {
    void onCompleted();
    void onClosed();
}

/*
 * Implemented by whoever hosts the checkout page; each method is one outcome and carries no data.
 */
package unnamed;

/**
 * Reports the outcome of the subscription checkout page: a refresh of the subscription that the
 * page asks for, or the page closing.
 */
public interface SubscriptionCallback {
    void onRefreshSubscription();
    void onClose();
}

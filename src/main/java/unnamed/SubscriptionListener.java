/*
 * Receives subscription results as success flags. SubscriptionManager calls onSubscriptionChecked
 * from a worker thread.
 */
package unnamed;

public interface SubscriptionListener {
	void onSubscriptionChecked(boolean success);
	void onSubscriptionListed(boolean success);
}

/*
 * Implements every AccessibilityDelegateBridge callback as a no-op, so a view given this bridge
 * gets no accessibility behaviour of its own. Every method ignores its delegate, host and event
 * arguments. The only non-trivial answers are false from the send and perform calls, true from the
 * child-request call, and null wherever an object is asked for. Callers of
 * newAccessibilityDelegate, getAccessibilityNodeProvider2 and wrapDelegate must therefore cope
 * with null.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * A bridge that does nothing. No delegate is created or wrapped, no event is handled, and child
 * events are let through.
 */
class AccessibilityDelegateStub implements AccessibilityDelegateBridge {
	@Override
	public boolean sendAccessibilityEventUnchecked2(final Object delegate, final View host, final AccessibilityEvent event) {
		// Reports that the event was not sent, whatever the event is.
		return false;
	}

	@Override
	public void onInitializeAccessibilityEvent2(final Object delegate, final View host, final AccessibilityEvent event) {
	}

	@Override
	public void onInitializeNodeInfo(final Object delegate, final View host, final AccessibilityNodeInfoCompat info) {
	}

	@Override
	public void onPopulateAccessibilityEvent2(final Object delegate, final View host, final AccessibilityEvent event) {
	}

	/**
	 * Returns true so that a child's event request is not blocked.
	 */
	@Override
	public boolean onRequestSendAccessibilityEvent2(final Object delegate, final ViewGroup host, final View child, final AccessibilityEvent event) {
		return true;
	}

	@Override
	public void sendAccessibilityEventType(final Object delegate, final View host, final int eventType) {
	}

	@Override
	public void dispatchPopulateAccessibilityEvent2(final Object delegate, final View host, final AccessibilityEvent event) {
	}

	/**
	 * Null here means that no platform delegate object exists.
	 */
	@Override
	public Object newAccessibilityDelegate() {
		return null;
	}

	@Override
	public AccessibilityNodeProviderCompat getAccessibilityNodeProvider2(final Object delegate, final View host) {
		// No node provider is offered, so callers get null and must fall back to the host view's
		// own node handling.
		return null;
	}

	@Override
	public boolean performAccessibilityAction2(final Object delegate, final View host, final int action, final Bundle args) {
		// Reports every action as not performed, for any action id or argument bundle.
		return false;
	}

	@Override
	public Object wrapDelegate(final AccessibilityDelegateCompat listener) {
		// Returns null even for a non-null listener, so there is never a platform object wrapping
		// the compat delegate.
		return null;
	}
}

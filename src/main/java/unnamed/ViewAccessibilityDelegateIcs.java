/*
 * Adapts the platform's accessibility delegate calls to the compat delegate layer. wrapDelegate
 * builds a bridge whose callbacks pass each platform call on to the given compat listener or to
 * static helpers on AccessibilityDelegateCompat. The two overrides that take a raw delegate cast
 * it to View.AccessibilityDelegate and call the platform method on it. For the node provider, a
 * compat wrapper is added or removed at the boundary.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;

final class ViewAccessibilityDelegateIcs extends AccessibilityDelegateIcsImpl {

	@Override
	public final Object wrapDelegate( final AccessibilityDelegateCompat listener ) {

		// The anonymous listener holds the compat delegate passed in, so the bridge forwards into
		// it for the bridge's lifetime.
		return new AccessibilityDelegateBridge( new AccessibilityBridgeListener() {

			@Override
			public Object getAccessibilityNodeProvider( View v ) {

				final AccessibilityNodeProviderCompat accessibilityNodeProviderCompat
						= AccessibilityDelegateCompat.getAccessibilityNodeProvider( v );
				// The inner field a of the compat provider is returned. No provider gives null.
				if( accessibilityNodeProviderCompat != null ) {
					return accessibilityNodeProviderCompat.a;
				}
				return null;
			}

			@Override
			public boolean onRequestSendAccessibilityEvent( final View host, final AccessibilityEvent event ) {

				return listener.dispatchPopulateAccessibilityEvent( host, event );
			}

			@Override
			public void onAccessibilityEventSent( final View host, final AccessibilityEvent event ) {

				listener.onInitializeAccessibilityEvent( host, event );
			}

			@Override
			public void setAccessibilityNodeInfo( final View host, final Object info ) {

				// The raw node info object is wrapped in the compat type before it reaches the
				// listener.
				listener.onInitializeAccessibilityNodeInfo( host, new AccessibilityNodeInfoCompat( info ) );
			}

			@Override
			public void onPopulateAccessibilityEvent( final View host, final AccessibilityEvent event ) {

				AccessibilityDelegateCompat.onPopulateAccessibilityEvent( host, event );
			}

			@Override
			public boolean onRequestSendAccessibilityEventFromChild( final ViewGroup group, final View host,
					final AccessibilityEvent event ) {

				return listener.onRequestSendAccessibilityEvent( group, host, event );
			}

			@Override
			public void onAccessibilityAction( final View host, final int action ) {

				AccessibilityDelegateCompat.sendAccessibilityEvent( host, action );
			}

			@Override
			public void onInitializeAccessibilityEvent( final View host, final AccessibilityEvent event ) {

				AccessibilityDelegateCompat.sendAccessibilityEventUnchecked( host, event );
			}

			@Override
			public boolean performAccessibilityAction(
					final View host, final int action, final Bundle args ) {

				return listener.performAccessibilityAction( host, action, args );
			}
		} );
	}

	@Override
	public final AccessibilityNodeProviderCompat getAccessibilityNodeProvider2( final Object delegate, final View host ) {

		// The delegate must be a View.AccessibilityDelegate, or the cast throws
		// ClassCastException.
		final AccessibilityNodeProvider provider =
				( ( View.AccessibilityDelegate ) delegate ).getAccessibilityNodeProvider( host );
		// A null provider stays null rather than being wrapped.
		return ( provider != null ? new AccessibilityNodeProviderCompat( provider ) : null );
	}

	@Override
	public final boolean performAccessibilityAction2(
			final Object delegate,
			final View host,
			final int action,
			final Bundle args ) {

		return ( ( View.AccessibilityDelegate ) delegate ).performAccessibilityAction( host, action, args );
	}
}

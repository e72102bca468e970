/*
 * Implements the bridge on View.AccessibilityDelegate. Each delegate parameter arrives as Object
 * and is cast back before the matching platform method is called, so any other type fails with
 * ClassCastException. wrapDelegate goes the other way: it builds a callback object that sends
 * platform calls to an AccessibilityDelegateCompat. AccessibilityDelegateCompat calls
 * newAccessibilityDelegate once to get its shared default delegate, and calls wrapDelegate once
 * per instance.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityDelegateIcsImpl extends AccessibilityDelegateStub {
    AccessibilityDelegateIcsImpl() {
    }

    @Override
    public final Object newAccessibilityDelegate() {
        // Returns a fresh platform delegate on each call, with no overrides, so every call gives
        // the platform's default behaviour.
        return new View.AccessibilityDelegate();
    }

    @Override
    public Object wrapDelegate(AccessibilityDelegateCompat listener) {
        // The anonymous bridge captures listener. Four callbacks call instance methods on
        // listener, so subclass overrides take effect. These are dispatchPopulate,
        // onInitializeAccessibilityEvent, onInitializeAccessibilityNodeInfo and onRequestSend. The
        // other three call static AccessibilityDelegateCompat methods, which go straight to the
        // shared default delegate and never touch listener.
        return AccessibilityDelegateIcs.newAccessibilityDelegateBridge(new IcsAccessibilityDelegateBridge() {
                @Override
                public final boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                    return listener.dispatchPopulateAccessibilityEvent(host, event);
                }

                @Override
                public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                    listener.onInitializeAccessibilityEvent(host, event);
                }

                @Override
                public final void onInitializeAccessibilityNodeInfo(View host, Object info) {
                    // The platform node info arrives untyped and gets a new
                    // AccessibilityNodeInfoCompat wrapper on each call before listener sees it.
                    listener.onInitializeAccessibilityNodeInfo(host, new AccessibilityNodeInfoCompat(info));
                }

                @Override
                public final void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                    // Static call: any override of onPopulateAccessibilityEvent on listener is
                    // bypassed, and the shared default delegate handles the event.
                    AccessibilityDelegateCompat.onPopulateAccessibilityEvent(host, event);
                }

                @Override
                public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                    return listener.onRequestSendAccessibilityEvent(host, child, event);
                }

                @Override
                public final void sendAccessibilityEvent(View host, int eventType) {
                    AccessibilityDelegateCompat.sendAccessibilityEvent(host, eventType);
                }

                @Override
                public final void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                    AccessibilityDelegateCompat.sendAccessibilityEventUnchecked(host, event);
                }
            });
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent2(Object delegate, View host, AccessibilityEvent event) {
        // The cast assumes delegate came from newAccessibilityDelegate, which is how
        // AccessibilityDelegateCompat always calls it.
        return ((View.AccessibilityDelegate) delegate).dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public final void onInitializeAccessibilityEvent2(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public final void onInitializeNodeInfo(Object delegate, View host, AccessibilityNodeInfoCompat info) {
        // Unwraps the compat wrapper to its platform object. The cast to AccessibilityNodeInfo
        // throws if the wrapper holds anything else.
        Object nodeInfo = info.info;
        ((View.AccessibilityDelegate) delegate).onInitializeAccessibilityNodeInfo(host, (AccessibilityNodeInfo) nodeInfo);
    }

    @Override
    public final void onPopulateAccessibilityEvent2(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent2(Object delegate, ViewGroup host, View child, AccessibilityEvent event) {
        return ((View.AccessibilityDelegate) delegate).onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public final void sendAccessibilityEventType(Object delegate, View host, int eventType) {
        ((View.AccessibilityDelegate) delegate).sendAccessibilityEvent(host, eventType);
    }

    @Override
    public final void sendAccessibilityEventUnchecked2(Object delegate, View host, AccessibilityEvent event) {
        ((View.AccessibilityDelegate) delegate).sendAccessibilityEventUnchecked(host, event);
    }
}

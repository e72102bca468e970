/*
 * Lets callers route view accessibility callbacks through a delegate held only as a plain Object,
 * so they never depend on its concrete type. Each method takes that delegate along with the view,
 * event, node info or action it acts on.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

interface AccessibilityDelegateBridge
{
    /**
     * Creates a delegate whose type is left to the implementation, which is why every other method
     * takes Object.
     */
    Object newAccessibilityDelegate();
    Object wrapDelegate(AccessibilityDelegateCompat accessibilityDelegateCompat);
    boolean dispatchPopulateAccessibilityEvent2(Object delegate, View view, AccessibilityEvent event);
    boolean onRequestSendAccessibilityEvent2(Object delegate, ViewGroup viewGroup, View child, AccessibilityEvent accessibilityEvent);
    void onInitializeAccessibilityEvent2(Object delegate, View view, AccessibilityEvent event);
    void onPopulateAccessibilityEvent2(Object delegate, View view, AccessibilityEvent event);
    void sendAccessibilityEventUnchecked2(Object delegate, View view, AccessibilityEvent event);
    void onInitializeNodeInfo(Object delegate, View host, AccessibilityNodeInfoCompat info);
    AccessibilityNodeProviderCompat getAccessibilityNodeProvider2(Object delegate, View host);
    boolean performAccessibilityAction2(Object delegate, View host, int action, Bundle args);
    void sendAccessibilityEventType(Object delegate, View view, int paramInt);
}

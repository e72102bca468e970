/*
 * Picks one AccessibilityDelegateBridge implementation by SDK level when the class loads, and
 * makes a single platform delegate from it that all instances share. Every public method, static
 * or not, hands that shared delegate to the bridge with its arguments. Each instance also asks the
 * bridge to wrap it, so platform callbacks can reach its overridable methods.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

public class AccessibilityDelegateCompat {
    private static final Object defaultDelegate;
    private static AccessibilityDelegateBridge impl;
    final Object delegate;

    public AccessibilityDelegateCompat() {
        // impl is set in the static block, which runs before any constructor. The wrapped object
        // keeps a reference to this instance.
        this.delegate = impl.wrapDelegate(this);
    }

    static {
        // Checks run from the highest level down, because level 16 and above also pass the
        // level-14 test.
        if (Build.VERSION.SDK_INT >= 16) {
            impl = new ViewAccessibilityDelegateIcs();
        } else if (Build.VERSION.SDK_INT >= 14) {
            impl = new AccessibilityDelegateIcsImpl();
        } else {
            impl = new AccessibilityDelegateStub();
        }
        // Created once and shared by all instances; with AccessibilityDelegateIcsImpl this is a
        // plain View.AccessibilityDelegate.
        defaultDelegate = impl.newAccessibilityDelegate();
    }

    public static void sendAccessibilityEvent(View host, int eventType) {
        impl.sendAccessibilityEventType(defaultDelegate, host, eventType);
    }

    public static void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        impl.sendAccessibilityEventUnchecked2(defaultDelegate, host, event);
    }

    /**
     * The shared plain delegate is used, not this instance's wrapper. With
     * AccessibilityDelegateIcsImpl the wrapper calls back into this method, so passing the wrapper
     * would recurse.
     */
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return impl.dispatchPopulateAccessibilityEvent2(defaultDelegate, host, event);
    }

    public static void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        impl.onPopulateAccessibilityEvent2(defaultDelegate, host, event);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        impl.onInitializeAccessibilityEvent2(defaultDelegate, host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        impl.onInitializeNodeInfo(defaultDelegate, host, info);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return impl.onRequestSendAccessibilityEvent2(defaultDelegate, host, child, event);
    }

    public static AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View host) {
        return impl.getAccessibilityNodeProvider2(defaultDelegate, host);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return impl.performAccessibilityAction2(defaultDelegate, host, action, args);
    }
}

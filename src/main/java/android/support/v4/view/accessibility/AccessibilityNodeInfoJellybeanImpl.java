/*
 * Forwards four calls straight to the platform AccessibilityNodeInfo and leaves every other member
 * to the stub's defaults, since the Ics class between them overrides nothing.
 */
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Overrides the visibility and accessibility-focus members by casting the node to
 * AccessibilityNodeInfo, so the argument must be one or a ClassCastException is thrown.
 */
class AccessibilityNodeInfoJellybeanImpl extends AccessibilityNodeInfoIcsImpl {
    @Override
    public final void setVisibleToUser(Object node, boolean visible) {
        ((AccessibilityNodeInfo) node).setVisibleToUser(visible);
    }

    @Override
    public final void setAccessibilityFocused(Object node, boolean focused) {
        ((AccessibilityNodeInfo) node).setAccessibilityFocused(focused);
    }

    @Override
    public final boolean isVisibleToUser(Object node) {
        // Unlike the stub, which always answers false, this reports the node's real state; a null
        // node throws NullPointerException at the cast call.
        return ((AccessibilityNodeInfo) node).isVisibleToUser();
    }

    @Override
    public final boolean isAccessibilityFocused(Object node) {
        return ((AccessibilityNodeInfo) node).isAccessibilityFocused();
    }
}

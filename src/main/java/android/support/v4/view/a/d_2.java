package android.support.v4.view.a;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Overrides h, i, r and s by casting the node to AccessibilityNodeInfo, so the argument must be
 * one or a ClassCastException is thrown.
 */
class d_2 extends b_2 {
    @Override
    public final void h(Object node, boolean visible) {
        ((AccessibilityNodeInfo) node).setVisibleToUser(visible);
    }

    @Override
    public final void i(Object node, boolean focused) {
        ((AccessibilityNodeInfo) node).setAccessibilityFocused(focused);
    }

    @Override
    public final boolean r(Object node) {
        return ((AccessibilityNodeInfo) node).isVisibleToUser();
    }

    @Override
    public final boolean s(Object node) {
        return ((AccessibilityNodeInfo) node).isAccessibilityFocused();
    }
}

/*
 * Supplies the results that the Ics and Jelly Bean classes inherit. Only the Jelly Bean class
 * replaces anything, and only the four visibility and accessibility-focus members, so every
 * lettered method keeps the answer written here. The node argument is typed Object and never read,
 * so any value, null included, is accepted without error.
 */
package android.support.v4.view.accessibility;

import android.graphics.Rect;
import android.view.View;

/**
 * Default base: every getter returns null, 0 or false, and every setter does nothing. Subclasses
 * override only the members they implement, and all other calls fall through to these defaults.
 */
class AccessibilityNodeInfoStubImpl {
    /**
     * Always null, so a caller must handle a missing result from this object getter.
     */
    public Object a(Object o) {
        return null;
    }

    public void a(Object o, int i) {}

    public void a(Object o, Rect rect) {}

    public void a(Object o, View view) {}

    public void a(Object o, CharSequence sequence) {}

    public void a(Object o, boolean z) {}

    /**
     * Returns 0 unless a subclass overrides it.
     */
    public int b(Object o) {
        return 0;
    }

    public void b(Object o, Rect rect) {}

    public void b(Object o, View view) {}

    public void b(Object o, CharSequence sequence) {}

    public void b(Object o, boolean z) {}

    public CharSequence c(Object o) {
        return null;
    }

    public void c(Object o, Rect rect) {}

    public void c(Object o, View view) {}

    public void c(Object o, CharSequence sequence) {}

    public void c(Object o, boolean z) {}

    public CharSequence d(Object o) {
        return null;
    }

    public void d(Object o, Rect rect) {}

    public void d(Object o, boolean z) {}

    public CharSequence e(Object o) {
        return null;
    }

    public void e(Object o, boolean z) {}

    public CharSequence f(Object o) {
        return null;
    }

    public void f(Object o, boolean z) {}

    public void g(Object o, boolean z) {}

    /**
     * This and the other boolean queries return false unless overridden.
     */
    public boolean g(Object o) {
        return false;
    }

    /**
     * The flag is dropped here; only the Jelly Bean subclass passes it on to the node.
     */
    public void setVisibleToUser(Object o, boolean z) {}

    public boolean h(Object o) {
        return false;
    }

    /**
     * Dropped here as well, like setVisibleToUser.
     */
    public void setAccessibilityFocused(Object o, boolean z) {}

    public boolean i(Object o) {
        return false;
    }

    public boolean j(Object o) {
        return false;
    }

    public boolean k(Object o) {
        return false;
    }

    public boolean l(Object o) {
        return false;
    }

    public boolean m(Object o) {
        return false;
    }

    public boolean n(Object o) {
        return false;
    }

    public boolean o(Object o) {
        return false;
    }

    public boolean p(Object o) {
        return false;
    }

    /**
     * No-op by default.
     */
    public void q(Object o) {}

    /**
     * Stays false with this class, so visibility reads differ with the implementation chosen; the
     * Jelly Bean class asks the node itself.
     */
    public boolean isVisibleToUser(Object o) {
        return false;
    }

    public boolean isAccessibilityFocused(Object o) {
        return false;
    }

    /**
     * Null, like the other object and text getters in this class.
     */
    public String t(Object o) {
        return null;
    }
}

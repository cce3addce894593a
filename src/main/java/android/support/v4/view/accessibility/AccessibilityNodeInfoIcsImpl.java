package android.support.v4.view.accessibility;

/**
 * Between the stub and the Jelly Bean implementation: adds nothing to the stub's defaults.
 */
class AccessibilityNodeInfoIcsImpl extends AccessibilityNodeInfoStubImpl {
}

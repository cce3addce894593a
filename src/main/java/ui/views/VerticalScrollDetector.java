/*
 * Claims a scroll only when its vertical movement exceeds its horizontal movement; equal movement
 * is not claimed.
 */
package ui.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class VerticalScrollDetector extends GestureDetector.SimpleOnGestureListener {
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return Math.abs(distanceY) > Math.abs(distanceX);
    }
}

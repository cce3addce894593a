/*
 * onInterceptTouchEvent takes a gesture only when the ScrollView would intercept it and the
 * VerticalScrollDetector also reports true for the event; otherwise the event goes on to the
 * child.
 */
package ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that intercepts only vertical scrolls, so horizontal swipes reach the examples
 * pager inside it.
 */
public class CustomScrollView extends ScrollView {
    private final GestureDetector gestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new VerticalScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && stops early, so the detector sees only events that the ScrollView itself would
        // intercept.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }
}

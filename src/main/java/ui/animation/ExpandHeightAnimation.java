/*
 * Grows a view's layout height linearly from zero to a target height, then switches to
 * WRAP_CONTENT on the final frame so the view sizes itself to its content afterward.
 */
package ui.animation;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandHeightAnimation extends Animation {
    private final int height;
    private final View view;

    ExpandHeightAnimation(View v, int targetHeight) {
        this.view = v;
        this.height = targetHeight;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // A target of 300 at time 0.5 gives 150.
        view.getLayoutParams().height = interpolatedTime == 1.0F ? LayoutParams.WRAP_CONTENT : (int) (height * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}

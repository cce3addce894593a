/*
 * Shrinks a view's layout height linearly from a fixed starting height toward zero, requesting a
 * new layout each frame so surrounding views reflow.
 */
package ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseHeightAnimation extends Animation {
    private final int height;
    private final View view;

    CollapseHeightAnimation(View v, int initialHeight) {
        this.view = v;
        this.height = initialHeight;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // On the last frame the view becomes GONE and keeps its previous height value.
        if (interpolatedTime == 1.0F) {
            view.setVisibility(View.GONE);
            return;
        }
        // A height of 200 at time 0.25 gives 200 - 50 = 150; the cast truncates the fraction.
        view.getLayoutParams().height = height - (int) (height * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}

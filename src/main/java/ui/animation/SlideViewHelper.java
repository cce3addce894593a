/*
 * Reveals or hides a view with a horizontal slide combined with a height change. slideIn measures
 * the view's full height, collapses it to zero, makes it visible and runs a slide in from the
 * right together with ExpandHeightAnimation; slideOut runs a slide to the right together with
 * CollapseHeightAnimation from the current measured height. Each pair shares one 300 ms
 * AnimationSet with fill-after, whose children keep their own interpolators.
 */
package ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class SlideViewHelper {
    public final boolean enabled;
    public final String first;
    public final String second;
    public final String third;

    public SlideViewHelper(String first, String second, String third, boolean enabled) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.enabled = enabled;
    }

    public static void slideIn(View v) {
        // Measured at the width the parent gives it and with its height unbounded.
        View parent = (View) v.getParent();
        v.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = v.getMeasuredHeight();

        // Zeroed before showing, so the view does not flash at full height before the first frame
        // runs.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);

        Animation heightAnimation = new ExpandHeightAnimation(v, targetHeight);
        heightAnimation.setDuration(300);
        // Offsets are in pixels, from 1000 to the right back to the view's own position.
        Animation slideAnimation = new TranslateAnimation(1000.0f, 0.0f, 0.0f, 0.0f);
        slideAnimation.setDuration(300);
        slideAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(slideAnimation);
        animationSet.addAnimation(heightAnimation);
        v.startAnimation(animationSet);
    }

    public static void slideOut(View v) {
        // Relies on an earlier measure pass, since the collapse starts from that height.
        int initialHeight = v.getMeasuredHeight();

        Animation heightAnimation = new CollapseHeightAnimation(v, initialHeight);
        heightAnimation.setDuration(300);
        Animation slideAnimation = new TranslateAnimation(0.0f, 1000.0f, 0.0f, 0.0f);
        slideAnimation.setDuration(300);
        slideAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(slideAnimation);
        animationSet.addAnimation(heightAnimation);
        v.startAnimation(animationSet);
    }
}

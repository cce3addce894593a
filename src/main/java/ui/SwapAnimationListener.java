/*
 * Finishes a language swap when the spinners' shrink animation ends: it exchanges the fragment's
 * source and target names, looks up their codes, selects them in the spinners, grows the spinners
 * back and then runs an optional callback.
 */
package ui;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

final class SwapAnimationListener implements Animation.AnimationListener {
        private final Runnable onEnd;
        private TranslateFragment fragment;

        SwapAnimationListener(TranslateFragment fragment, Runnable onEnd) {
            this.fragment = fragment;
            this.onEnd = onEnd;
        }

        @Override
        public final void onAnimationEnd(Animation anim) {
            String curSLang = fragment.sourceLang;
            fragment.sourceLang = fragment.targetLang;
            fragment.targetLang = curSLang;
            // Codes are looked up again after the names are exchanged, with index 1 for the source
            // side and 2 for the target side.
            fragment.sourceCode = fragment.languageNames.getCode(1, fragment.sourceLang);
            fragment.targetCode = fragment.languageNames.getCode(2, fragment.targetLang);
            fragment.selectLanguage(1, fragment.sourceLang);
            fragment.selectLanguage(2, fragment.targetLang);
            // The source spinner grows back from its right edge and the target from its left,
            // mirroring the shrink in swapLanguages, and the 125 ms matches that shrink.
            ScaleAnimation enlargeSourceAnim = new ScaleAnimation(0, 1, 1, 1,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
            enlargeSourceAnim.setDuration(125);
            ScaleAnimation enlargeTargetAnim = new ScaleAnimation(0, 1, 1, 1);
            enlargeTargetAnim.setDuration(125);
            fragment.sourceSpinner.startAnimation(enlargeSourceAnim);
            fragment.targetSpinner.startAnimation(enlargeTargetAnim);
            if(onEnd != null) {
                onEnd.run();
            }
        }

        @Override
        public final void onAnimationRepeat(Animation anim) {
        }

        @Override
        public final void onAnimationStart(Animation anim) {
        }
    }

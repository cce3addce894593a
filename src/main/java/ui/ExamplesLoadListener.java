/*
 * Finishes an examples load started from the fragment: on success it slides the examples panel in
 * and marks it shown, otherwise it shows a toast that none were found.
 */
package ui;

import com.ralsarix.transpro.R;

import translation.ExamplesCallback;
import ui.animation.SlideViewHelper;

final class ExamplesLoadListener implements ExamplesCallback {
    private TranslateFragment fragment;

    ExamplesLoadListener(TranslateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onExamplesLoaded(boolean success) {
        if ( success ) {
            SlideViewHelper.slideIn(fragment.examplesLayout);
            fragment.examplesLayout.invalidate();
            fragment.examplesVisible = true;
        } else {
            fragment.showToast(fragment.getString(R.string.msg_no_examples_found));
        }
        // Runs on both outcomes, so the button takes back the place of its progress bar.
        fragment.setExamplesButtonVisible(true);
    }
}

/*
 * Runs on the UI thread to swap the translate button for its progress bar and empty the results
 * scroll view.
 */
package ui;

final class ClearResultsRunnable implements Runnable {
        private TranslateFragment fragment;

        ClearResultsRunnable(TranslateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void run() {
            fragment.setTranslateButtonVisible(false);
            fragment.resultScroll.removeAllViews();
        }
    }

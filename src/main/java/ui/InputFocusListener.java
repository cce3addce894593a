/*
 * Grows the input field to three lines while it has focus; on losing focus it shrinks it to one
 * line, hides the soft keyboard through the view's window token and drops focus.
 */
package ui;

import android.view.View;

final class InputFocusListener implements View.OnFocusChangeListener {
    private TranslateFragment fragment;

    InputFocusListener(TranslateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.inputEditText.setMaxLines(3);
        } else {
            fragment.inputEditText.setMaxLines(1);
            fragment.activity.hideKeyboard(v.getWindowToken());
            fragment.inputEditText.clearFocus();
        }
    }
}

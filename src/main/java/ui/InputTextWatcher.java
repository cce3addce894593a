/*
 * Only afterTextChanged does work: it copies the finished text into the fragment and enables
 * translating for any non-empty text, disabling it again once the box is cleared.
 */
package ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the fragment's inputString in step with the input box; non-empty input enables the
 * translate and clear buttons.
 */
final class InputTextWatcher implements TextWatcher {
    private TranslateFragment fragment;

    InputTextWatcher(TranslateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after every edit, typed or set in code, so inputString matches the box.
        fragment.inputString = s.toString();
        fragment.setTranslateEnabled(s.length() > 0);
    }
}

/*
 * Handles a choice in either language spinner, told apart by the spinner's id, and updates the
 * fragment's shared name, code and stored preference for that side before asking it to translate.
 */
package ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsarix.transpro.R;

final class LanguageSelectListener implements AdapterView.OnItemSelectedListener {
    private TranslateFragment fragment;

    LanguageSelectListener(TranslateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int pos, long id) {
        switch (parent.getId()){
            case R.id.sp_source_lang:
                String lang1 = (String) parent.getItemAtPosition(pos);
                // Picking the language already chosen on the other side swaps the pair instead of
                // making both sides equal; the swap itself only completes when its animation ends.
                if(lang1.equals(fragment.targetLang)) fragment.swapLanguages(null);
                else {
                    fragment.sourceLang = lang1;
                    fragment.sourceCode = fragment.languageNames.getCode(1, fragment.sourceLang);
                    fragment.preferences.putString("sl", fragment.sourceLang);
                }
                break;

            case R.id.sp_target_language:
                String lang2 = (String) parent.getItemAtPosition(pos);
                if(lang2.equals(fragment.sourceLang)) fragment.swapLanguages(null);
                else {
                    fragment.targetLang = lang2;
                    fragment.targetCode = fragment.languageNames.getCode(2, fragment.targetLang);
                    fragment.preferences.putString("tl", fragment.targetLang);
                }
                break;
        }
        // Called for every selection; translate() itself skips empty input, a running task, or an
        // unchanged text-and-language pair.
        fragment.translate();
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}

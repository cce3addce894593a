package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsarix.transpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import db.HistoryManager;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest extends AppTest {

    private String selected(int spinnerId) {
        return (String) ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
    }

    @Test
    public void translatesSavesToHistoryAndKeepsTheLanguages() throws Exception {
        start();
        assertFalse(activity.findViewById(R.id.ib_translate).isEnabled());
        translate("English", "Spanish", "The house is big.");
        assertEquals("La casa es grande.", text(R.id.tv_output_text));
        assertEquals("ENGLISH", text(R.id.tv_input_lang_name));
        assertEquals("SPANISH", text(R.id.tv_dest_lang_name));
        assertEquals("The house is big.", text(R.id.tv_input_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_speak_output).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_dictionary).getVisibility());
        assertEquals("La casa es grande.",
                HistoryManager.getInstance(activity).findEntry("en", "es", "The house is big.").outputText);
        start();
        assertEquals("English", selected(R.id.sp_source_lang));
        assertEquals("Spanish", selected(R.id.sp_target_language));
    }

    @Test
    public void oneWordShowsDictionaryRows() throws Exception {
        start();
        translate("English", "Spanish", "house");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_dictionary).getVisibility());
        ViewGroup table = activity.findViewById(R.id.ll_dictionary_table);
        assertEquals("NOUN", ((TextView) table.getChildAt(0).findViewById(R.id.tv_dic_word)).getText().toString());
        assertEquals(null, table.getChildAt(0).findViewById(R.id.tv_dic_reverse_trans));
        assertEquals("casa", ((TextView) table.getChildAt(1).findViewById(R.id.tv_dic_word)).getText().toString());
        assertEquals("house, home",
                ((TextView) table.getChildAt(1).findViewById(R.id.tv_dic_reverse_trans)).getText().toString());
        // the rows come back from history the same way
        assertEquals(table.getChildCount(), countRows(HistoryManager.getInstance(activity).findEntry("en", "es", "house").dictionary));
    }

    private static int countRows(java.util.List dictionary) {
        int rows = 0;
        for (Object map : dictionary) rows += ((java.util.Map) map).size();
        return rows;
    }

    @Test
    public void didYouMeanTranslatesTheCorrection() throws Exception {
        start();
        translate("English", "Spanish", "big wrold");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_suggestion).getVisibility());
        assertEquals(activity.getString(R.string.tv_did_you_mean), text(R.id.tv_suggestion_title));
        assertEquals("big world", text(R.id.tv_suggestion));
        activity.findViewById(R.id.tv_suggestion).performClick();
        waitForTranslation();
        assertEquals("big world", text(R.id.tv_input_text));
        assertEquals("mundo grande", text(R.id.tv_output_text).toLowerCase());
    }

    @Test
    public void detectedLanguageOfferIsSelectedAndTranslatedAgain() throws Exception {
        start();
        translate("Detect language", "English", "La casa es grande.");
        assertEquals("The house is big.", text(R.id.tv_output_text));
        assertEquals(activity.getString(R.string.tv_translate_from), text(R.id.tv_suggestion_title));
        assertEquals("spanish", text(R.id.tv_suggestion));
        activity.findViewById(R.id.tv_suggestion).performClick();
        waitForTranslation();
        assertEquals("Spanish", selected(R.id.sp_source_lang));
        assertEquals("SPANISH", text(R.id.tv_input_lang_name));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_suggestion).getVisibility());
    }

    @Test
    public void swapIsRefusedForDetectionAndSwapsOtherwise() throws Exception {
        start();
        activity.findViewById(R.id.ib_swap_languages).performClick();
        assertEquals(activity.getString(R.string.msg_unable_to_swap), ShadowToast.getTextOfLatestToast());
        pick(R.id.sp_source_lang, "English");
        pick(R.id.sp_target_language, "Spanish");
        activity.findViewById(R.id.ib_swap_languages).performClick();
        waitFor(() -> "Spanish".equals(selected(R.id.sp_source_lang)));
        assertEquals("English", selected(R.id.sp_target_language));
        // picking the other side's language swaps the pair too
        pick(R.id.sp_target_language, "Spanish");
        waitFor(() -> "English".equals(selected(R.id.sp_source_lang)));
        assertEquals("Spanish", selected(R.id.sp_target_language));
    }

    @Test
    public void clearEmptiesTheInputAndDisablesTheButtons() throws Exception {
        start();
        type("house");
        assertTrue(activity.findViewById(R.id.ib_clear).isEnabled());
        assertTrue(activity.findViewById(R.id.ib_translate).isEnabled());
        activity.findViewById(R.id.ib_clear).performClick();
        assertEquals("", text(R.id.et_input_text));
        assertFalse(activity.findViewById(R.id.ib_clear).isEnabled());
        assertFalse(activity.findViewById(R.id.ib_translate).isEnabled());
    }

    @Test
    public void tappingTheOutputTranslatesItBack() throws Exception {
        start();
        translate("English", "Spanish", "The house is big.");
        activity.findViewById(R.id.tv_output_text).performClick();
        waitForTranslation();
        assertEquals("La casa es grande.", text(R.id.et_input_text));
        assertEquals("The house is big.", text(R.id.tv_output_text));
        assertEquals("SPANISH", text(R.id.tv_input_lang_name));
        assertEquals("Spanish", selected(R.id.sp_source_lang));
        assertEquals("English", selected(R.id.sp_target_language));
    }

    @Test
    public void copyAndShareTheOutput() throws Exception {
        start();
        translate("English", "Spanish", "The house is big.");
        activity.findViewById(R.id.ib_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("La casa es grande.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.msg_translation_copied), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ib_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("La casa es grande.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void missingPairShowsOtherErrorAndIsReported() throws Exception {
        start();
        int reported = com.a.a.d_2.reported.size();
        translate("English", "French", "The house is big.");
        assertEquals(activity.getString(R.string.msg_other_error), ShadowToast.getTextOfLatestToast());
        assertEquals(reported + 1, com.a.a.d_2.reported.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_translate).getVisibility());
    }

    @Test
    public void serviceDownShowsSavedResultsOrNetworkError() throws Exception {
        assertNotNull("the tests' own service", service);
        start();
        translate("English", "Spanish", "The house is big.");
        service.stop(0);
        service = null;
        start();
        translate("English", "Spanish", "The house is big.");
        assertEquals("La casa es grande.", text(R.id.tv_output_text));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        translate("English", "Spanish", "The dog sleeps.");
        assertEquals(activity.getString(R.string.msg_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputSurvivesRecreation() throws Exception {
        start();
        translate("English", "Spanish", "The house is big.");
        controller.recreate();
        activity = controller.get();
        waitForTranslation();
        assertEquals("The house is big.", text(R.id.et_input_text));
        assertEquals("La casa es grande.", text(R.id.tv_output_text));
    }
}

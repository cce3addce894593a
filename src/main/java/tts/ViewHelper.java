/*
 * The static helpers need no context. applyLanguage is an instance method because the device
 * locale comes from the Context passed to the constructor.
 */
package tts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

/**
 * Small view set-up helpers for the Translate screen.
 */
public final class ViewHelper {
    private final Context context;

    public ViewHelper(Context context) {
        this.context = context;
    }

    /**
     * Gives every view the same listener; a null element throws NullPointerException.
     */
    public static void setClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * The input starts on one line; InputFocusListener grows it to three while focused.
     */
    public static void setupInput(EditText input) {
        input.setMaxLines(1);
    }

    /**
     * The text locale follows the language code, or the device's for an empty code.
     */
    public void applyLanguage(TextView view, String code) {
        // Locale.forLanguageTag parses tags such as "es" or "zh-CN"; a null code counts as empty
        // here too.
        view.setTextLocale(TextUtils.isEmpty(code)
                ? context.getResources().getConfiguration().locale : Locale.forLanguageTag(code));
    }
}

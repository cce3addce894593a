/*
 * Keeps a per-context singleton of language lookups built from two parallel string-array
 * resources, answers code and long-name queries, and builds query URLs for the translate and
 * examples endpoints. Lookups come in two flavours chosen by an int type: 1 includes the "auto"
 * entry and 2 leaves it out. The maps are loaded when getInstance constructs the instance, and
 * loadExamples and cancelTask share the single examplesTask field.
 */
package tts;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.ralsarix.transpro.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import translation.ExamplesCallback;
import task.ExamplesTask;

public final class LanguageMap {

    /**
     * Keyed by lowercased long name; the NoAuto variants hold the same pairs minus "auto".
     */
    private HashMap longNameToCode;
    private HashMap longNameToCodeNoAuto;
    private HashMap codeToLongName;
    private HashMap codeToLongNameNoAuto;
    private static LanguageMap instance;
    /**
     * Read once at class load, so buildTranslateUrl does not see a later locale change.
     */
    private static String systemLanguage = Locale.getDefault().getLanguage();
    private String[] scriptLanguages = {"bn", "hi", "kn", "ta", "te", "gu", "km", "lo", "mr"};
    private boolean initialized = false;
    private static Context appContext;
    private ExamplesTask examplesTask;

    private LanguageMap(Context context) {
        LanguageMap.appContext = context;
        if (!initialized) {
            longNameToCode = new HashMap();
            longNameToCodeNoAuto = new HashMap();
            codeToLongName = new HashMap();
            codeToLongNameNoAuto = new HashMap();
            loadLanguageMaps();
            initialized = true;
        }
    }

    public static LanguageMap getInstance(Context context) {
        // Passing a different context builds a new instance, which reloads every map and drops the
        // earlier examplesTask reference.
        if (instance == null || context != appContext) {
            LanguageMap.instance = new LanguageMap(context);
        }
        return instance;
    }

    private static String urlEncode(String text) throws UnsupportedEncodingException {
        // URLEncoder uses form encoding, which turns spaces into '+'; swapping them for %20 keeps
        // them as spaces in the query, while a literal '+' is already %2B and is unaffected.
        // Example: " a b " becomes "a%20b".
        return URLEncoder.encode(text.trim(), "UTF-8").replaceAll("\\+", "%20");
    }

    private void loadLanguageMaps() {
        // The arrays are paired by index, so the long-name array needs at least as many items as
        // the code array; a repeated name or code overwrites the earlier pair.
        String[] arrayOfLangCodes = appContext.getResources().getStringArray(R.array.langs_map);
        String[] arrayOfLangLongNames = appContext.getResources().getStringArray(R.array.langs_long_names);
        for (int i = 0; i < arrayOfLangCodes.length; ++i) {
            String currentLangCode = arrayOfLangCodes[i];
            String currentLangLongName = arrayOfLangLongNames[i].toLowerCase();
            longNameToCode.put(currentLangLongName, currentLangCode);
            codeToLongName.put(currentLangCode, currentLangLongName);
            if (!currentLangCode.equals("auto")) {
                longNameToCodeNoAuto.put(currentLangLongName, currentLangCode);
                codeToLongNameNoAuto.put(currentLangCode, currentLangLongName);
            }
        }
    }

    /**
     * Lookup ignores case because the keys were stored lowercased; a type other than 1 or 2, or an
     * unknown name, yields null.
     */
    public final String getCode(int type, String name) {
        if (1 == type) {
            return (String) longNameToCode.get(name.toLowerCase());
        }
        if (2 == type) {
            return (String) longNameToCodeNoAuto.get(name.toLowerCase());
        }
        return null;
    }

    public final String buildExUrl(String text, String from, String to) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("http://translate.google.com/translate_a/ex?client=at&sc=1&v=2.0");
        sb.append("&sl=" + from);
        // The target is dropped when it equals the source, so from "en" to "en" sends only sl=en.
        if (!from.equals(to)) {
            sb.append("&tl=" + to);
        }
        sb.append("&ie=UTF-8");
        sb.append("&oe=UTF-8");
        sb.append("&text=" + urlEncode(text));
        return sb.toString();
    }

    public final void cancelTask() {
        if (examplesTask != null) {
            examplesTask.cancel(true);
        }
    }

    /**
     * Replaces examplesTask, so a later cancelTask reaches only this newest task.
     */
    public final void loadExamples(String[] textFromTo, ViewPager viewPager, CirclePageIndicator viewPagerIndicator, ExamplesCallback callback) {
        examplesTask = new ExamplesTask(appContext, viewPager, viewPagerIndicator);
        examplesTask.setCallback(callback);
        examplesTask.execute(textFromTo);
    }

    public final boolean isScriptLanguage(String code) {
        return Arrays.asList(scriptLanguages).contains(code);
    }

    /**
     * Unknown codes, and types other than 1 or 2, fall back to the code itself, so a non-null code
     * never yields null.
     */
    public final String getName(int type, String code) {
        String name = null;
        if (1 == type) {
            name = (String) codeToLongName.get(code);
        } else if (2 == type) {
            name = (String) codeToLongNameNoAuto.get(code);
        }
        if (name != null) {
            return name;
        }
        return code;
    }

    public final String buildTranslateUrl(String text, String from, String to) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("http://translate.google.com/translate_a/t?client=at&sc=1&v=2.0");
        sb.append("&sl=" + from);
        sb.append("&tl=" + to);
        sb.append("&hl=" + systemLanguage);
        sb.append("&ie=UTF-8");
        sb.append("&oe=UTF-8");
        sb.append("&text=" + urlEncode(text));
        return sb.toString();
    }
}

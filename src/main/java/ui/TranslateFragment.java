/*
 * Runs the translation screen: two language spinners, an input field and a result panel inflated
 * once into resultView and re-added to resultScroll each time a result is shown. Taps, spinner
 * changes and restored text mostly lead to translate(), which starts a TranslateTask with text,
 * source code and target code; the task answers through showTranslation, which also writes
 * history, or showError. The package-private fields are shared state that the small listener
 * classes in this package read and change. The one-time setup in onActivityCreated has to finish
 * before any listener or translate() runs, since it assigns the views, preferences and
 * languageNames.
 */
package ui;

import android.accounts.NetworkErrorException;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsarix.transpro.R;
import com.viewpagerindicator.CirclePageIndicator;

import translation.TranslateTask;
import translation.TranslationCallback;
import translation.TranslationResult;
import db.HistoryManager;
import tts.LanguageMap;
import tts.SettingsStore;
import tts.TtsCallback;
import tts.TtsPlayer;
import tts.ViewHelper;
import ui.animation.SlideViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the click listener for every button wired in onActivityCreated, the TtsCallback that
 * hides and reshows the view the player reports, and the TranslationCallback that receives task
 * results.
 */
public class TranslateFragment extends Fragment implements View.OnClickListener, TtsCallback, TranslationCallback {
    MainActivity activity;
    /**
     * Persists the chosen language names under "sl" and "tl"; onActivityCreated reads them back.
     */
    SettingsStore preferences;
    /**
     * Maps between display names and codes; index 1 addresses the source list and 2 the target
     * list.
     */
    LanguageMap languageNames;
    private RelativeLayout resultView; // Root view of translated text
    EditText inputEditText;
    Spinner sourceSpinner;
    Spinner targetSpinner;
    ImageButton clearButton;
    private ArrayAdapter sourceAdapter;
    private ArrayAdapter targetAdapter;
    /**
     * Text to translate; translate() compares it with the last result's input to avoid repeating a
     * request.
     */
    String inputString;
    private TranslateTask translateTask;
    private TtsPlayer speaker;

    /**
     * Last result shown; the speak, examples and reverse-translate actions read from it rather
     * than from the current input.
     */
    private TranslationResult result;
    /**
     * True while the examples panel is open; the examples button toggles on it.
     */
    boolean examplesVisible;

    private ViewHelper viewHelper;
    private View rootView;
    /**
     * Display names as shown in the spinners; the code fields below are set alongside them.
     */
    String sourceLang;
    String targetLang;
    String sourceCode;
    String targetCode;
    private ImageButton translateButton;
    private ProgressBar translateProgress;
    ScrollView resultScroll;
    private ImageButton showExamplesButton;
    private ProgressBar examplesProgress;
    LinearLayout examplesLayout;
    private ViewPager examplesPager;
    private CirclePageIndicator examplesIndicator;
    private ImageButton swapButton;
    private TextView inputTextView;
    private TextView outputTextView;
    private TextView destLangNameView;
    private TextView inputLangNameView;
    private TextView inputTranslitView;
    private TextView outputTranslitView;
    private FrameLayout speakInputLayout;
    private FrameLayout speakOutputLayout;
    private TextView suggestionTitleView;
    private TextView suggestionView;
    private LinearLayout suggestionLayout;
    private LinearLayout dictionaryTableLayout;
    private LinearLayout dictionaryLayout;

    /**
     * Set once the setup in onActivityCreated has run, so a reused root view is not wired twice.
     */
    private boolean initialized;

    //setting visibility state
    private static void setViewVisible(View view, boolean visible) {
        // INVISIBLE rather than GONE, so hiding a view keeps the layout from shifting.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView hands back the same rootView once it exists, so this setup runs only the
        // first time; repeating it would add a second text watcher and new listeners to the same
        // views.
        if (!initialized) {
            activity = (MainActivity) getActivity();
            rootView = getView();

            preferences = SettingsStore.getInstance(activity);
            languageNames = LanguageMap.getInstance(activity);
            viewHelper = new ViewHelper(activity);

            // An empty name means no stored choice, and the spinner selection further down is
            // skipped for it.
            sourceLang = preferences.getString("sl", "");
            targetLang = preferences.getString("tl", "");
            sourceCode = languageNames.getCode(1, sourceLang);
            targetCode = languageNames.getCode(2, targetLang);

            //setting top buttons
            swapButton = (ImageButton) rootView.findViewById(R.id.ib_swap_languages);

            clearButton = (ImageButton) rootView.findViewById(R.id.ib_clear);
            // Clear and translate stay disabled until setTranslateEnabled(true) is called.
            clearButton.setEnabled(false);

            translateButton = (ImageButton) rootView.findViewById(R.id.ib_translate);
            translateButton.setEnabled(false);
            ViewHelper.setClickListener(this, swapButton, translateButton, clearButton);

            translateProgress = (ProgressBar) rootView.findViewById(R.id.pb_translate);

            //setting input EditText
            inputEditText = (EditText) rootView.findViewById(R.id.et_input_text);
            // onCreateView may already have filled inputString from the fragment arguments.
            if (inputString != null) inputEditText.setText(inputString);
            ViewHelper.setupInput(inputEditText);

            inputEditText.addTextChangedListener(new InputTextWatcher(this));
            inputEditText.setOnFocusChangeListener(new InputFocusListener(this));

            /* result part */
            // This scroll view is the main element; the result view is
            // added inside it.
            resultScroll = (ScrollView) rootView.findViewById(R.id.sv_translation_frame);

            // "Buffer" views. These elements are used to prepare the
            // translation view and are added to resultScroll once filled.

            LayoutInflater inflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and held detached in resultView; showTranslation fills it
            // and adds it to resultScroll, removing it first so it does not get two parents.
            RelativeLayout rlAddedOut = (RelativeLayout) inflater
                    .inflate(R.layout.layout_translate, null);
            inputLangNameView = (TextView) rlAddedOut.findViewById(R.id.tv_input_lang_name);
            inputTextView = (TextView) rlAddedOut.findViewById(R.id.tv_input_text);
            inputTranslitView = (TextView) rlAddedOut.findViewById(R.id.tv_input_text_translit);
            speakInputLayout = (FrameLayout) rlAddedOut.findViewById(R.id.fl_speak_input);
            speakOutputLayout = (FrameLayout) rlAddedOut.findViewById(R.id.fl_speak_output);

            destLangNameView = (TextView) rlAddedOut.findViewById(R.id.tv_dest_lang_name);
            outputTextView = (TextView) rlAddedOut.findViewById(R.id.tv_output_text);
            outputTranslitView = (TextView) rlAddedOut.findViewById(R.id.tv_output_text_translit);
            // Dropdown "Show Examples".
            showExamplesButton = (ImageButton) rlAddedOut.findViewById(R.id.ib_show_examples);
            examplesProgress = (ProgressBar) rlAddedOut.findViewById(R.id.pbShowExamples);
            examplesLayout = (LinearLayout) rlAddedOut.findViewById(R.id.ll_examples);
            examplesPager = (ViewPager) rlAddedOut.findViewById(R.id.vp_examples);
            examplesIndicator = (CirclePageIndicator) rlAddedOut.findViewById(R.id.vp_indicator);
            suggestionLayout = (LinearLayout) rlAddedOut.findViewById(R.id.ll_suggestion);
            suggestionTitleView = (TextView) rlAddedOut.findViewById(R.id.tv_suggestion_title);
            suggestionView = (TextView) rlAddedOut.findViewById(R.id.tv_suggestion);
            dictionaryLayout = (LinearLayout) rlAddedOut.findViewById(R.id.ll_dictionary);
            dictionaryTableLayout = (LinearLayout) rlAddedOut.findViewById(R.id.ll_dictionary_table);
            //setting listeners on items engaged in result parts
            ViewHelper.setClickListener(this, speakInputLayout.findViewById(R.id.ib_speak_input),
                            speakInputLayout.findViewById(R.id.ib_stop_input),
                            speakOutputLayout.findViewById(R.id.ib_speak_output),
                            speakOutputLayout.findViewById(R.id.ib_stop_output),
                    rlAddedOut.findViewById(R.id.ib_share), rlAddedOut.findViewById(R.id.ib_copy),
                    rlAddedOut.findViewById(R.id.ib_show_examples),
                    outputTextView);

            this.resultView = rlAddedOut; //save prepared part of view
            /* END result part */


            //setting spinners
            sourceSpinner = (Spinner) rootView.findViewById(R.id.sp_source_lang);
            targetSpinner = (Spinner) rootView.findViewById(R.id.sp_target_language);

            //create and set adapters
            sourceAdapter = ArrayAdapter.createFromResource(
                    activity, R.array.langs_long_names,
                    R.layout.misc_spinner_item);
            sourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            String[] rgsLanguages = getResources().getStringArray(
                    R.array.langs_long_names);
            // The target list is copied into an ArrayList because ArrayAdapter.remove needs a
            // resizable list, which Arrays.asList alone is not.
            targetAdapter = new ArrayAdapter<String>(
                    activity, R.layout.misc_spinner_item, new ArrayList<>(Arrays.asList(rgsLanguages)));
            targetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Drops the first entry from the target list only; swapLanguages refuses to swap while
            // the source holds that entry, since the target spinner could not show it.
            targetAdapter.remove(targetAdapter.getItem(0));

            sourceSpinner.setAdapter(sourceAdapter);
            if (!sourceLang.equals("")) {
                //setup spinners used settings
                selectLanguage(1, sourceLang);
            }
            // Each spinner gets its own LanguageSelectListener, which tells them apart by view id.
            sourceSpinner.setOnItemSelectedListener(new LanguageSelectListener(this));

            targetSpinner.setAdapter(targetAdapter);
            if (!targetLang.equals("")) {
                selectLanguage(2, targetLang);
            }
            targetSpinner.setOnItemSelectedListener(new LanguageSelectListener(this));
            initialized = true;
        }
        // Runs on every call, not just the first: codes passed in arguments override the stored
        // choice and are turned back into names for the spinners.
        Bundle args = getArguments();
        if (args != null) {
            inputString = args.getString("KEY_INPUT_STRING");
            String sl = args.getString("KEY_SOURCE_LANG");
            String tl = args.getString("KEY_TARGET_LANG");
            if (sl != null && tl != null) {
                sourceCode = sl;
                targetCode = tl;
                sourceLang = languageNames.getName(1, sourceCode);
                targetLang = languageNames.getName(2, targetCode);
                selectLanguage(1, sourceLang);
                selectLanguage(2, targetLang);
            }
        } else if (savedInstanceState != null) {
            // Saved state is consulted only when there are no arguments.
            inputString = savedInstanceState.getString("SAVED_STRING");
        }
        // Any recovered text is shown and translated at once.
        if (inputString != null) {
            inputEditText.setText(inputString);
            translate();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_swap_languages:
                swapLanguages(null);
                break;
            case R.id.ib_clear:
                clearText();
                break;
            case R.id.ib_translate:
                translate();
                break;
            case R.id.ib_stop_input:
            case R.id.ib_stop_output:
                cancelSpeech();
                break;
            case R.id.ib_speak_input:
            case R.id.ib_speak_output:
                // Speaking uses the last result, so it voices the text and language shown in the
                // panel, not what is currently typed.
                if (result != null) {
                    final AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    // A muted music stream gets a toast and no playback.
                    if (audio != null && audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                        showToast(getString(R.string.msg_volume_off));
                        break;
                    }
                    // Stops and drops any previous player before a new one is created for the
                    // tapped button.
                    cancelSpeech();
                    speaker = new TtsPlayer(activity, v);
                    String lang = null, text = "";
                    switch (v.getId()) {
                        case R.id.ib_speak_input:
                            lang = result.sourceCode;
                            text = result.inputText;
                            break;
                        case R.id.ib_speak_output:
                            lang = result.targetCode;
                            text = result.outputText;
                            break;
                    }
                    speaker.setListener(this);
                    try {
                        speaker.speak(lang, text);
                    } catch (Exception e) {
                        // speech failures are ignored
                    }
                }
                break;

            // The tag set in showTranslation tells the two suggestion kinds apart: a spelling
            // suggestion replaces the input and translates, a detected language is selected as the
            // source.
            case R.id.tv_suggestion:
                TextView textView = (TextView) v;
                int tag = (int) textView.getTag();
                if (tag == R.string.tv_did_you_mean) {
                    inputEditText.setText(textView.getText().toString());
                    translate();
                } else if (tag == R.string.tv_translate_from) {
                    selectLanguage(1, textView.getText().toString());
                }
                break;
            // Reverse translation: tapping the output swaps the result's codes, selects the
            // matching names and translates the output back. For example an en to de result "Haus"
            // becomes input "Haus" with source de and target en.
            case R.id.tv_output_text:
                if (result != null && !TextUtils.isEmpty(result.outputText)) {
                    inputEditText.setText("");
                    sourceCode = result.targetCode;
                    targetCode = result.sourceCode;
                    sourceLang = languageNames.getName(1, sourceCode);
                    targetLang = languageNames.getName(2, targetCode);

                    selectLanguage(1, sourceLang);
                    selectLanguage(2, targetLang);

                    inputEditText.setText(result.outputText);
                    String[] text_source_target = new String[]{result.outputText, result.targetCode, result.sourceCode};
                    // The task is started directly, so unlike translate() this does not wait for a
                    // running task or skip an unchanged request.
                    translateTask = new TranslateTask(activity);
                    translateTask.setCallback(this);
                    translateTask.execute(text_source_target);
                }
                break;

            case R.id.ib_share:
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = outputTextView.getText().toString();
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share translation with"));
                break;

            case R.id.ib_copy:
                String copiedText = outputTextView.getText().toString();
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", copiedText);
                clipboard.setPrimaryClip(clip);
                showToast(getString(R.string.msg_translation_copied));
                break;

            case R.id.ib_show_examples:
                // Opening hides the button behind its progress bar and loads examples for the
                // output text in the target language, with the device language as the third
                // element; ExamplesLoadListener opens the panel when loading ends.
                if (!examplesVisible) {
                    setExamplesButtonVisible(false);
                    String[] langs = {result.outputText, result.targetCode, Locale.getDefault().getLanguage()};
                    languageNames.loadExamples(langs, examplesPager, examplesIndicator, new ExamplesLoadListener(this));
                } else {
                    // Closing slides the panel out and cancels any load still running.
                    examplesVisible = false;
                    SlideViewHelper.slideOut(examplesLayout);
                    languageNames.cancelTask();
                    setExamplesButtonVisible(true);
                }
                break;
        }
    }


    // type: 1 selects in the source spinner, 2 in the target spinner
    public final void selectLanguage(int type, String name) {
        // case 1 first looks the name up as given, then with its first letter upper-cased in the
        // current locale, e.g. "english" becomes "English"; if neither is in the list nothing is
        // selected or stored. The name must be non-empty when the first lookup fails, as
        // substring(0, 1) is taken.
        switch (type) {
            case 1:
                int index = sourceAdapter.getPosition(name);
                if (index == -1) {
                    name = name.substring(0, 1).toUpperCase(getResources().getConfiguration().locale) + name.substring(1);
                    index = sourceAdapter.getPosition(name);
                }
                if (index != -1) {
                    sourceSpinner.setSelection(index);
                    preferences.putString("sl", name);
                }
                break;
            case 2:
                // This branch reads targetLang, not name, so callers assign targetLang before
                // calling. A lowercase name from LanguageMap is capitalised as in case 1.
                if (targetAdapter.getPosition(targetLang) == -1) targetLang = targetLang.substring(0, 1).toUpperCase(getResources().getConfiguration().locale) + targetLang.substring(1);
                targetSpinner.setSelection(targetAdapter.getPosition(targetLang));
                preferences.putString("tl", targetLang);
                break;
        }
    }


    /**
     * Speech callbacks may arrive after the fragment is detached, so each checks isAdded() before
     * touching views or resources; onStart hides the given view while speech plays.
     */
    @Override
    public final void onStart(View v) {
        if (isAdded()) setViewVisible(v, false);
    }

    /**
     * The view is shown again on error, with a toast only for network failures.
     */
    @Override
    public final void onError(View v, boolean networkError) {
        if (isAdded()) {
            setViewVisible(v, true);
            if (networkError) {
                showToast(getString(R.string.msg_network_error));
            }
        }
    }

    @Override
    public final void onDone(View v) {
        if (isAdded()) {
            setViewVisible(v, true);
        }
    }

    @Override
    public final void onSpeechEnd() {
        if (!isAdded()) return;

    }

    /**
     * Ignores results that arrive after detach or are null. The panel is detached from
     * resultScroll, refilled field by field, then added back, scrolled to the top, the translate
     * button restored and the result inserted into history.
     */
    @Override
    public final void showTranslation(TranslationResult result) {
        if (isAdded() && result != null) {
            this.result = result;
            examplesVisible = false;
            resultScroll.removeView(resultView);
            String systemLang = Locale.getDefault().getLanguage();

            inputLangNameView.setText(languageNames.getName(1, this.result.sourceCode).toUpperCase());
            viewHelper.applyLanguage(inputLangNameView, this.result.sourceCode);

            // Each speak control is hidden when TtsPlayer does not support that side's code.
            if (!TtsPlayer.isSupported(this.result.sourceCode)) {
                speakInputLayout.setVisibility(View.INVISIBLE);
            } else {
                speakInputLayout.setVisibility(View.VISIBLE);
            }
            if (!TtsPlayer.isSupported(this.result.targetCode)) {
                speakOutputLayout.setVisibility(View.INVISIBLE);
            } else {
                speakOutputLayout.setVisibility(View.VISIBLE);
            }
            inputTextView.setText(this.result.inputText);
            viewHelper.applyLanguage(inputTextView, this.result.sourceCode);

            inputTranslitView.setText(this.result.inputTranslit);
            viewHelper.applyLanguage(inputTranslitView, "");

            // The target label is styled for the system language, while the input and output texts
            // use their own codes.
            destLangNameView.setText(languageNames.getName(2, this.result.targetCode).toUpperCase());
            viewHelper.applyLanguage(destLangNameView, systemLang);

            outputTextView.setText(this.result.outputText);
            viewHelper.applyLanguage(outputTextView, this.result.targetCode);

            outputTranslitView.setText(this.result.outputTranslit);
            viewHelper.applyLanguage(outputTranslitView, "");

            // Examples start collapsed for each new result, matching examplesVisible being reset
            // above.
            examplesLayout.setVisibility(View.GONE);

            suggestionView.setOnClickListener(this);
            // A spelling suggestion takes priority over a detected language. It is hidden when it
            // equals the input ignoring case; otherwise it shows under "did you mean", rendered
            // from HTML.
            if (!TextUtils.isEmpty(this.result.suggestion)) {
                suggestionLayout.setVisibility(View.VISIBLE);
                if (this.result.suggestion.equalsIgnoreCase(inputString)) {
                    suggestionLayout.setVisibility(View.GONE);
                } else {
                    suggestionLayout.setVisibility(View.VISIBLE);
                    suggestionTitleView.setText(getString(R.string.tv_did_you_mean));
                    suggestionView.setText(Html.fromHtml(this.result.suggestion));
                }
                // The tag is set even when the row is hidden; onClick reads it to pick the action.
                suggestionView.setTag(R.string.tv_did_you_mean);
            } else if (!TextUtils.isEmpty(this.result.detectedCode)) {
                // A detected language is offered only when it differs from the current source and
                // exists in the source list, as given or capitalised the way selectLanguage tries
                // it.
                suggestionLayout.setVisibility(View.VISIBLE);
                String lang = languageNames.getName(1, this.result.detectedCode);
                if (lang.equalsIgnoreCase(sourceLang)) {
                    suggestionLayout.setVisibility(View.GONE);
                } else if (sourceAdapter.getPosition(lang) == -1 && sourceAdapter.getPosition(
                        lang.substring(0, 1).toUpperCase(getResources().getConfiguration().locale) + lang.substring(1)) == -1) {
                    suggestionLayout.setVisibility(View.GONE);
                } else {
                    suggestionLayout.setVisibility(View.VISIBLE);
                    suggestionTitleView.setText(getString(R.string.tv_translate_from));
                    suggestionView.setText(lang);
                }
                suggestionView.setTag(R.string.tv_translate_from);
            } else {
                suggestionLayout.setVisibility(View.GONE);
            }

            ImageButton dropDown = (ImageButton) resultView.findViewById(R.id.ib_show_examples);
            // The examples button is activated only for short outputs: "hello world" (11
            // characters after trimming) qualifies, a 26-character sentence does not.
            dropDown.setActivated(this.result.outputText.trim().length() <= 25);

            // Add dictionary (dictionary-translations-table)
            if (this.result.hasDictionary) {
                // The table is rebuilt from scratch: each dictionary element is a LinkedHashMap
                // read in insertion order, one row per entry.
                dictionaryLayout.setVisibility(View.VISIBLE);
                dictionaryTableLayout.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int numDictEntries = this.result.dictionary.size();
                for (int k = 0; k < numDictEntries; k++) {
                    LinkedHashMap<String, String> entryToAdd = (LinkedHashMap<String, String>) this.result.dictionary.get(k);
                    for (Map.Entry<String, String> entry : entryToAdd.entrySet()) {
                        RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.misc_dic_tablerow, null);
                        String value = entry.getValue();
                        String key = entry.getKey();
                        // Entries whose key contains "POS" become part-of-speech headers showing
                        // the upper-cased value; any other entry, including an empty key, is a
                        // word row with the key styled for the target language and the value for
                        // the source language.
                        if (TextUtils.isEmpty(key) || !key.contains("POS")) {
                            TextView origin = (TextView) row.findViewById(R.id.tv_dic_word);
                            origin.setBackgroundColor(activity.getResources().getColor(R.color.accent_color_lightest));
                            origin.setText(key);
                            viewHelper.applyLanguage(origin, this.result.targetCode);
                            TextView translation = (TextView) row.findViewById(R.id.tv_dic_reverse_trans);
                            translation.setText(value);
                            viewHelper.applyLanguage(translation, this.result.sourceCode);
                            dictionaryTableLayout.addView(row);
                        } else {
                            // part-of-speech header row
                            TextView origin = (TextView) row.findViewById(R.id.tv_dic_word);
                            origin.setBackgroundColor(activity.getResources().getColor(R.color.accent_color_lighter));
                            origin.setTextColor(Color.WHITE);
                            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // setMargins takes pixels, indenting the header and spacing it from
                            // the row above.
                            layout.setMargins(8, 16, 0, 0);
                            origin.setLayoutParams(layout);
                            origin.setText(value.toUpperCase());
                            viewHelper.applyLanguage(origin, systemLang);

                            /* Erasing extra view */
                            TextView extra = (TextView) row.findViewById(R.id.tv_dic_reverse_trans);
                            row.removeView(extra);

                            dictionaryTableLayout.addView(row);

                        }
                    }
                }
            } else {
                // Without a dictionary the table is still emptied so rows from an earlier result
                // do not linger.
                dictionaryLayout.setVisibility(View.GONE);
                dictionaryTableLayout.removeAllViews();
            }

            resultScroll.addView(resultView);
            resultScroll.fullScroll(ScrollView.FOCUS_UP);
            setTranslateButtonVisible(true);
            // Each displayed result is written to history.
            HistoryManager.getInstance(activity).insertEntry(result);
        }
    }

    /**
     * Network failures get their own toast, all others a general one; either way the progress bar
     * gives way to the translate button so the request can be retried.
     */
    @Override
    public final void showError(Exception exception) {
        if (isAdded()) {
            if (exception instanceof NetworkErrorException) {
                showToast(getResources().getString(R.string.msg_network_error));
            } else {
                showToast(getResources().getString(R.string.msg_other_error));
                com.a.a.d_2.a(exception);
            }
            setTranslateButtonVisible(true);
        }
    }


    /**
     * Nulling the player lets onClick create a fresh one each time.
     */
    private void cancelSpeech() {
        if (speaker != null) {
            speaker.stop();
            speaker = null;
        }
    }


    /**
     * Posts the clearing through runOnUiThread, where view changes must happen;
     * ClearResultsRunnable shows the progress bar in place of the translate button and empties
     * resultScroll.
     */
    @Override
    public final void clearResultsAsync() {
        if (isAdded()) activity.runOnUiThread(new ClearResultsRunnable(this));
    }

    public final void showToast(String text) {
        activity.showToast(text);
    }

    /**
     * Translate and clear are enabled and disabled together.
     */
    public final void setTranslateEnabled(boolean enabled) {
        translateButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);
    }

    /**
     * The button and its progress bar are mutually exclusive: one is visible, the other invisible.
     */
    public final void setTranslateButtonVisible(boolean visible) {
        translateButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        translateProgress.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Same pairing for the examples button and its progress bar.
     */
    public final void setExamplesButtonVisible(boolean visible) {
        showExamplesButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        examplesProgress.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Requesting focus lets InputFocusListener expand the field to three lines.
     */
    public void clearText() {
        inputEditText.setText("");
        inputEditText.requestFocus();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the existing rootView when there is one, so views and listeners set up earlier
     * survive; only the first call inflates layout_main. Input text comes from the "mInputText"
     * argument, else from saved state under the same key.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            inputString = (String) args.get("mInputText");
        }
        if (inputString == null || inputString == "") {
            if (savedInstanceState != null) {
                inputString = savedInstanceState.getString("mInputText");
            }
        }
        if (rootView != null) {
            return rootView;
        }

        View view = inflater.inflate(R.layout.layout_main, null);
        return view;
    }

    /**
     * Stops speech, the running translation and any example load, then drops the preference and
     * language-map references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        examplesVisible = false;
        cancelSpeech();
        if (translateTask != null) {
            translateTask.cancel(true);
        }
        if (languageNames != null) {
            languageNames.cancelTask();
        }
        languageNames = null;
        preferences = null;
    }

    /**
     * Cancels example loading when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        languageNames.cancelTask();
    }

    /**
     * Saves inputString under "SAVED_STRING", which onActivityCreated reads back when no arguments
     * are present; nothing is saved before the input field exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (inputEditText != null) {
            outState.putString("SAVED_STRING", inputString);
        }
    }

    /**
     * Refuses to swap while the source is the first source-list entry, which the target list
     * lacks. Otherwise both spinners shrink horizontally to nothing in 125 ms, the source toward
     * its right edge and the target toward its left, held collapsed by fillAfter, while the swap
     * button turns once in 250 ms.
     */
    public void swapLanguages(Runnable callback) {
        if (TextUtils.equals(sourceLang, (CharSequence) sourceAdapter.getItem(0))) {
            showToast(activity.getResources().getString(R.string.msg_unable_to_swap));
        } else {
            ScaleAnimation shrinkSourceAnim = new ScaleAnimation(1, 0, 1, 1,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
            shrinkSourceAnim.setDuration(125);
            shrinkSourceAnim.setFillAfter(true);
            ScaleAnimation shrinkTargetAnim = new ScaleAnimation(1, 0, 1, 1);
            shrinkTargetAnim.setDuration(125);
            shrinkTargetAnim.setFillAfter(true);
            RotateAnimation swapAnim = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            swapAnim.setDuration(250);
            swapButton.startAnimation(swapAnim);
            sourceSpinner.startAnimation(shrinkSourceAnim);
            targetSpinner.startAnimation(shrinkTargetAnim);
            // Only the target animation gets the listener, as both shrinks last the same time;
            // SwapAnimationListener does the actual exchange and regrows both spinners, so the
            // fields stay unchanged until then.
            shrinkTargetAnim.setAnimationListener(new SwapAnimationListener(this, callback));
        }
    }

    /**
     * Skips empty input, any time a task is still running, and a request identical to the last
     * result in text and both codes; e.g. translating "cat" from en to fr twice sends one request.
     * Input changed while a task runs is not queued.
     */
    public synchronized void translate() {
        if (TextUtils.isEmpty(inputString)) {
            return;
        }
        if (translateTask == null || !translateTask.isRunning()) {
            if (result == null || !inputString.equals(result.inputText) || !sourceCode.equals(result.sourceCode) || !targetCode.equals(result.targetCode)) {
                String[] text_source_target = new String[]{inputString, sourceCode, targetCode};
                translateTask = new TranslateTask(activity);
                translateTask.setCallback(this);
                translateTask.execute(text_source_target);
            }
        }
    }
}

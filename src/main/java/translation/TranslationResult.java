/*
 * Two constructors fill the same public fields. One parses a service reply and lets JSONException
 * escape; the other copies a history row and turns a malformed dictionary column into no rows.
 * Both end by setting hasDictionary from whether any row was built, so the flag and the list agree
 * at construction.
 */
package translation;

import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One translation: the service's reply, or a saved history row. Each dictionary row is a
 * LinkedHashMap for one part of speech: the "POS" header entry, then word -> reverse translations.
 */
public final class TranslationResult {
    public String sourceCode;
    public String targetCode;
    public String inputText;
    /**
     * Start empty rather than null; the Cursor constructor overwrites these with the column
     * values, which may be null.
     */
    public String outputText = "";
    public String inputTranslit = "";
    public String outputTranslit = "";
    /**
     * Null when the reply has no "src"; the Cursor constructor never sets it, nor suggestion.
     */
    public String detectedCode;
    public String suggestion;
    public List dictionary = new ArrayList();
    public boolean hasDictionary;
    /**
     * Construction time by default; a history row replaces it with the stored value.
     */
    public long timeCreated = System.currentTimeMillis();

    /**
     * Parses a /translate_a/t reply to inputText sent from sourceCode to targetCode.
     */
    public TranslationResult(String inputText, String sourceCode, String targetCode, String reply) throws JSONException {
        this.inputText = inputText;
        this.sourceCode = sourceCode;
        this.targetCode = targetCode;
        JSONObject json = new JSONObject(reply);
        // A reply that is not a JSON object, or has no "sentences" array, throws here and no
        // result is made.
        JSONArray sentences = json.getJSONArray("sentences");
        StringBuilder out = new StringBuilder(), translit = new StringBuilder(), srcTranslit = new StringBuilder();
        for (int i = 0; i < sentences.length(); i++) {
            JSONObject sentence = sentences.getJSONObject(i);
            // Sentences are joined with no separator, and a missing field adds an empty string;
            // e.g. "La casa " and "es grande." give "La casa es grande.".
            out.append(sentence.optString("trans"));
            translit.append(sentence.optString("translit"));
            srcTranslit.append(sentence.optString("src_translit"));
        }
        outputText = out.toString();
        outputTranslit = translit.toString();
        inputTranslit = srcTranslit.toString();
        detectedCode = json.optString("src", null);
        JSONObject spell = json.optJSONObject("spell");
        // suggestion stays null without a "spell" object or its "spell_res" field.
        if (spell != null) suggestion = spell.optString("spell_res", null);
        JSONArray dict = json.optJSONArray("dict");
        // No "dict" array means no rows and hasDictionary false.
        for (int i = 0; dict != null && i < dict.length(); i++) {
            JSONObject pos = dict.getJSONObject(i);
            LinkedHashMap<String, String> row = new LinkedHashMap<>();
            row.put("POS", pos.getString("pos"));
            JSONArray entries = pos.getJSONArray("entry");
            for (int j = 0; j < entries.length(); j++) {
                JSONObject entry = entries.getJSONObject(j);
                JSONArray reverse = entry.optJSONArray("reverse_translation");
                List<String> words = new ArrayList<>();
                // A missing "reverse_translation" yields an empty string; ["house", "home"] yields
                // "house, home".
                for (int k = 0; reverse != null && k < reverse.length(); k++) words.add(reverse.getString(k));
                // A repeated word replaces the earlier value but keeps its first position, since
                // LinkedHashMap keeps insertion order on a re-put.
                row.put(entry.getString("word"), TextUtils.join(", ", words));
            }
            dictionary.add(row);
        }
        hasDictionary = !dictionary.isEmpty();
    }

    /**
     * Reads a history row queried with HistoryContract.DEFAULT_PROJECTION; the dictionary column
     * holds the rows as JSON text.
     */
    public TranslationResult(Cursor cursor) {
        // The stored pair is "source>target", e.g. "en>es" gives "en" and "es"; a value without
        // '>' makes pair[1] throw ArrayIndexOutOfBoundsException.
        String[] pair = cursor.getString(cursor.getColumnIndexOrThrow("langpair")).split(">");
        sourceCode = pair[0];
        targetCode = pair[1];
        inputText = cursor.getString(cursor.getColumnIndexOrThrow("input_text"));
        outputText = cursor.getString(cursor.getColumnIndexOrThrow("output_text"));
        inputTranslit = cursor.getString(cursor.getColumnIndexOrThrow("input_translit"));
        outputTranslit = cursor.getString(cursor.getColumnIndexOrThrow("output_translit"));
        timeCreated = cursor.getLong(cursor.getColumnIndexOrThrow("timeCreated"));
        String dict = cursor.getString(cursor.getColumnIndexOrThrow("dictionary"));
        try {
            // A null or empty column, which is what the provider stores by default, is read as an
            // empty array.
            JSONArray rows = new JSONArray(TextUtils.isEmpty(dict) ? "[]" : dict);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, row.getString(key));
                }
                dictionary.add(map);
            }
        } catch (JSONException e) {
            // One bad row discards every row parsed so far, so the dictionary is all or nothing.
            dictionary.clear();
        }
        hasDictionary = !dictionary.isEmpty();
    }
}

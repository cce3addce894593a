/*
 * Inserts, looks up and deletes translation history rows in main.db. getInstance keeps one shared
 * HistoryManager, and openDatabase opens the database lazily when queryEntry or findEntry sees
 * initialized false. Rows are keyed by language pair, stored as source and target codes joined
 * with '>', plus the exact input text. As a result, insertEntry stores each pair-and-text
 * combination at most once.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import org.json.JSONArray;

import translation.TranslationResult;

public final class HistoryManager {

	private static HistoryManager instance = null;

	private SQLiteDatabase database;
	private HistoryDbHelper helper;

	/**
	 * Set once openDatabase has run; queryEntry and findEntry open the database while it is false.
	 */
	public boolean initialized;

	/**
	 * Keeps one instance built on the application context, so the helper is not tied to the
	 * caller's activity.
	 */
	public static HistoryManager getInstance(Context context) {
	    if (instance == null) {
	    	instance = new HistoryManager(context.getApplicationContext());
	    }
	    return instance;
	}

	private HistoryManager(Context context) {
	    helper = new HistoryDbHelper(context, "main.db", null, 2);
	}

	/**
	 * Returns a cursor already on its first matching row, or null when there is none; the caller
	 * must close any cursor it gets. For example, en, de and "hello" match langpair "en>de" with
	 * input_text "hello".
	 */
	private Cursor queryEntry(String fromLang, String toLang, String text) {
	    if (!initialized) {
	    	openDatabase();
	    }
	    Cursor result = null;
	    Cursor query = database.query("history", HistoryContract.DEFAULT_PROJECTION, 
	            "langpair=? AND input_text=?",
	            new String[] {fromLang + ">" + toLang, text}, null, null, null, null);
	    // Empty results are closed here, so callers only ever close a cursor they received.
	    if (query.getCount() != 0 && query.moveToFirst()) {
	    	result = query;
	    } else {
	    	query.close();
	    }
	    return result;
	}

	/**
	 * Returns the new row id. It returns -1 when entry is null, when a row with the same language
	 * pair and input text exists, or when the insert fails.
	 */
	public final long insertEntry(TranslationResult entry) {
	    long rowId = -1;
	    if (entry != null) {
	        Cursor query = queryEntry(entry.sourceCode, entry.targetCode, entry.inputText);
	        // queryEntry returns only null or a positioned, non-empty cursor, so this branch means
	        // no matching row was found.
	        if (query == null || query.getCount() == 0 || !query.moveToFirst()) {
	            if (query != null) {
	                query.close();
	            }
	            ContentValues values = new ContentValues();
	            values.put("langpair",        entry.sourceCode + ">" + entry.targetCode);
	            values.put("input_text",      entry.inputText);
	            values.put("input_translit",  entry.inputTranslit);
	            values.put("output_text",     entry.outputText);
	            values.put("output_translit", entry.outputTranslit);
	            // The dictionary is stored as JSON array text.
	            values.put("dictionary",      new JSONArray(entry.dictionary).toString());
	            values.put("timeCreated",     entry.timeCreated);
	            rowId = database.insert("history", null, values);
	        } else {
	            query.close();
	        }
	    }
	    return rowId;
	}

	/**
	 * Needs openDatabase to have run, since it does not open the database itself. Returns true
	 * when at least one row with that _id was removed.
	 */
	public final boolean deleteEntry(long entryId) {
	    boolean deleted = false;
	    String whereArgs[] = new String[] {String.valueOf(entryId)};
	    if (database.delete("history", BaseColumns._ID + "=?", whereArgs) > 0) {
	        deleted = true;
	    }
	    return deleted;
	}

	public final TranslationResult findEntry(String fromLang, String toLang, String text) {
	    if (!initialized) {
	    	openDatabase();
	    }
	    Cursor query = queryEntry(fromLang, toLang, text);
	    TranslationResult entry = null;
	    // Builds a TranslationResult from the first matching row and closes the cursor; otherwise
	    // it returns null.
	    if (query != null && query.getCount() != 0 && query.moveToFirst()) {
	        entry = new TranslationResult(query);
	        query.close();
	    }
	    return entry;
	}

	public final void openDatabase() {
	    try {
	    	database = helper.getWritableDatabase();
	    } catch (SQLiteException e) {
	    	// Falls back to a read-only handle when the writable open throws SQLiteException;
	    	// writes through that handle do not succeed.
	    	database = helper.getReadableDatabase();
	    }
	    initialized = true;
	}
}

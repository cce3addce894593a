/*
 * Drives the history provider through the app's ContentResolver, and checks that rows written
 * there are found by HistoryManager. Each test starts from an empty Robolectric database, which is
 * why the second insert is expected to get id 2. AppTest's @Before clears the HistoryManager
 * singleton, so the manager opens against this test's database.
 */
package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import translation.TranslationResult;

@RunWith(RobolectricTestRunner.class)
public class HistoryProviderTest extends ui.AppTest {

    /**
     * Every row uses langpair "en>es" and sets no dictionary, which the provider stores as an
     * empty string.
     */
    private static ContentValues entry(String input, String output) {
        ContentValues values = new ContentValues();
        values.put("langpair", "en>es");
        values.put("input_text", input);
        values.put("output_text", output);
        return values;
    }

    @Test
    public void queryInsertUpdateDeleteAndType() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri first = resolver.insert(HistoryContract.CONTENT_URI, entry("house", "casa"));
        Uri second = resolver.insert(HistoryContract.CONTENT_URI, entry("dog", "perro"));
        // An insert returns the item URI, HISTORY_ITEM_URI with the new id appended.
        assertEquals(ContentUris.withAppendedId(HistoryContract.HISTORY_ITEM_URI, 2), second);
        try (Cursor all = resolver.query(HistoryContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(2, all.getCount());
            // With no sort order the first row is the first insert, "casa".
            all.moveToFirst();
            assertEquals("casa", all.getString(all.getColumnIndexOrThrow("output_text")));
            assertEquals("", all.getString(all.getColumnIndexOrThrow("dictionary")));
        }
        // An update on an item URI changes that one row and returns a count of 1.
        assertEquals(1, resolver.update(second, entry("dog", "can"), null, null));
        try (Cursor one = resolver.query(second, new String[]{"output_text"}, null, null, null)) {
            one.moveToFirst();
            assertEquals("can", one.getString(0));
        }
        assertEquals(1, resolver.delete(first, null, null));
        // Deleting the directory URI with no selection removes every remaining row; only "dog" is
        // left, so the count is 1.
        assertEquals(1, resolver.delete(HistoryContract.CONTENT_URI, null, null));
        assertEquals("vnd.android.cursor.item/vnd.ralsarix.history", resolver.getType(first));
        assertEquals("vnd.android.cursor.dir/vnd.ralsarix.history", resolver.getType(HistoryContract.CONTENT_URI));
        // "abc" is not a numeric id, so the URI matches no pattern and the provider rejects it.
        Uri unknown = Uri.parse("content://com.ralsarix.provider.TransPro/history/abc");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        // Insert is accepted only on the directory URI.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(first, entry("a", "b")));
    }

    @Test
    public void providerFirstThenHistoryManagerShareOneSchema() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(HistoryContract.CONTENT_URI, entry("house", "casa"));
        HistoryManager manager = HistoryManager.getInstance(RuntimeEnvironment.getApplication());
        // findEntry takes source, target and input, matching the "en>es" pair stored through the
        // provider.
        TranslationResult saved = manager.findEntry("en", "es", "house");
        assertNotNull(saved);
        assertEquals("casa", saved.outputText);
        // Inserting an entry that already exists returns -1.
        assertEquals(-1, manager.insertEntry(saved));
    }
}

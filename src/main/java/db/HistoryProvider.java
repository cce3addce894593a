/*
 * Serves the history table through content URIs: .../history addresses all rows and
 * .../history/<number> addresses a single row. Each operation first matches the URI and throws
 * IllegalArgumentException for any other path. Row-addressed delete, update and query add an _id
 * condition taken from the URI. Writes notify observers of the touched URI, and query cursors
 * register for notifications on the URI they queried.
 */
package db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Content provider for the history table in main.db under authority com.ralsarix.provider.TransPro.
 * It opens the database through HistoryDbHelper, the same schema HistoryManager uses.
 */
public class HistoryProvider extends ContentProvider {

    // Used for the UriMatcher
    private static final int ITEMS = 1;
    /**
     * URI_MATCHER returns ITEMS for the history path and ITEM_ID for history followed by a run of
     * digits.
     */
    private static final int ITEM_ID = 2;

    private static final UriMatcher URI_MATCHER;
    /**
     * Maps each column a caller may request to itself; timeCreated is not among them.
     */
    private static HashMap PROJECTION_MAP;


    /**
     * Created in onCreate; every operation takes its database from it.
     */
    private HistoryDbHelper dbHelper;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case ITEMS:
                // A null where deletes every row.
                count = db.delete("history", where, whereArgs);
                break;

            case ITEM_ID:
                // history/# matches only digits, so path segment 1 is the row id. For example,
                // history/7 with where langpair=? deletes under _id = 7 AND (langpair=?).
                String id = uri.getPathSegments().get(1);
                String fullWhere = BaseColumns._ID + " = " + id;
                if (where != null) {
                    fullWhere += " AND (" + where + ")";
                }
                count = db.delete("history", fullWhere, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers of the given URI are notified even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case ITEMS:
                // One MIME type covers the row collection and another a single row.
                return "vnd.android.cursor.dir/vnd.ralsarix.history";
            case ITEM_ID:
                return "vnd.android.cursor.item/vnd.ralsarix.history";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;

        // Inserts are accepted only on the collection URI, never on a row URI.
        if (URI_MATCHER.match(uri) != ITEMS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (initialValues != null) {
        	// Works on a copy, so the caller's ContentValues are never modified.
        	values = new ContentValues(initialValues);
        } else {
        	values = new ContentValues();
        }

        // Missing transliteration and dictionary values are stored as empty strings rather than
        // NULL.
        if (!values.containsKey("input_translit")) {
            values.put("input_translit", "");
        }

        if (!values.containsKey("output_translit")) {
            values.put("output_translit", "");
        }
        
        if (!values.containsKey("dictionary")) {
            values.put("dictionary", "");
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // langpair is the null-column hack, which is used only when values are empty; the defaults
        // above rule that out.
        long rowId = db.insert("history", "langpair", values);

        // insert returns -1 on failure. A positive id yields the row's URI, for example
        // .../history/5, which observers are told about and the caller receives.
        if (rowId > 0) {
            Uri entryUri = ContentUris.withAppendedId(HistoryContract.HISTORY_ITEM_URI, rowId);
            getContext().getContentResolver().notifyChange(entryUri, null);
            return entryUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Version 2, the helper HistoryManager uses; upgrading an older database keeps its rows.
        dbHelper = new HistoryDbHelper(getContext(), "main.db", null, 2);
        // The database itself opens only when an operation first asks the helper for it.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("history");

        switch (URI_MATCHER.match(uri)) {
            case ITEMS:
                qb.setProjectionMap(PROJECTION_MAP);
                break;

            case ITEM_ID:
                qb.setProjectionMap(PROJECTION_MAP);
                // The builder joins this id condition with any caller selection using AND.
                qb.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // If no sort order is specified use the default
        String orderBy;
        // Without a sort order, rows come back with the oldest id first.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "_id ASC";
        } else {
            orderBy = sortOrder;
        }

        // Do the query
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Lets the cursor hear notifyChange calls made for this URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case ITEMS:
                // A null where updates every row.
                count = db.update("history", values, where, whereArgs);
                break;

            case ITEM_ID:
                String id = uri.getPathSegments().get(1);
                // Uses the same id condition as delete: history/7 updates only where _id = 7,
                // ANDed with any where given.
                String fullWhere = BaseColumns._ID + " = " + id;
                if (where != null) {
                    fullWhere += " AND (" + where + ")";
                }
                count = db.update("history", values, fullWhere, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As in delete, observers hear of the URI even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    static {
        // Both patterns use the same authority as HistoryContract's URIs; any other URI gets
        // NO_MATCH and is rejected.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.ralsarix.provider.TransPro", "history", ITEMS);
        URI_MATCHER.addURI("com.ralsarix.provider.TransPro", "history/#", ITEM_ID);

        PROJECTION_MAP = new HashMap();

        PROJECTION_MAP.put(BaseColumns._ID, BaseColumns._ID);
        PROJECTION_MAP.put("langpair", "langpair");
        PROJECTION_MAP.put("input_text", "input_text");
        PROJECTION_MAP.put("input_translit", "input_translit");
        PROJECTION_MAP.put("output_text", "output_text");
        PROJECTION_MAP.put("output_translit", "output_translit");
        PROJECTION_MAP.put("dictionary", "dictionary");
    }
}

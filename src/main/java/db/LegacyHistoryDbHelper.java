/*
 * Creates the history table with the same columns as HistoryDbHelper except timeCreated. Its
 * onUpgrade drops the table and rebuilds it empty, losing every row, whereas HistoryDbHelper's
 * adds a column.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Schema without timeCreated; nothing opens main.db through it now.
 */
final class LegacyHistoryDbHelper extends SQLiteOpenHelper {

    public LegacyHistoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Fixed at version 2 with no cursor factory, whatever the arguments.
        super(context, name, null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history ("
                + "_id INTEGER PRIMARY KEY,"
                + "langpair TEXT,"
                + "input_text TEXT,"
                + "input_translit TEXT,"
                + "output_text TEXT,"
                + "output_translit TEXT,"
                + "dictionary TEXT"
                + ");");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Dropping first lets onCreate run, since its CREATE TABLE has no IF NOT EXISTS and would
        // fail on an existing table.
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);
    }

}

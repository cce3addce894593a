/*
 * Creates the history table with all eight columns, including timeCreated. It upgrades an older
 * table by adding that one column, so the table's rows survive. HistoryManager and HistoryProvider
 * both open main.db through it.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class HistoryDbHelper extends SQLiteOpenHelper {

    public HistoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Only the name is passed on: the cursor factory is always null and the version always 2,
        // whatever the arguments.
        super(context, name, null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history ("
                + "_id INTEGER PRIMARY KEY,"
                + "langpair TEXT,"
                + "input_text TEXT,"
                + "output_text TEXT,"
                + "input_translit TEXT,"
                + "output_translit TEXT,"
                + "dictionary TEXT,"
                + "timeCreated INTEGER DEFAULT 0"
                + ");");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        if (newVersion > oldVersion) {
            db.execSQL("ALTER TABLE history ADD COLUMN timeCreated INTEGER DEFAULT 0");
        }
    }

}

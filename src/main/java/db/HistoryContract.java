/*
 * Holds the content URIs and default column list for the history table. HistoryManager queries
 * with DEFAULT_PROJECTION, and HistoryProvider appends new row ids to HISTORY_ITEM_URI.
 */
package db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class HistoryContract extends com.google.android.gms.ads.a.a_2 implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.ralsarix.provider.TransPro/history");
    public static final Uri HISTORY_ITEM_URI = Uri.parse("content://com.ralsarix.provider.TransPro/history/");

    /**
     * The last entry aliases timeCreated to itself, so the result column keeps its plain name.
     */
    public static final String[] DEFAULT_PROJECTION = new String[] {
        "_id",
        "langpair",
        "input_text",
        "output_text",
        "input_translit",
        "output_translit",
        "dictionary",
        "timeCreated as timeCreated"
    };
}

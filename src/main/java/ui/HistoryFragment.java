/*
 * Queries the history provider on the main thread and binds input_text and output_text of each row
 * to the two lines of a platform list item. A tap reads that row's langpair and input_text, packs
 * them into the Translate screen's arguments and asks BaseActivity to swap the screen in.
 */
package ui;

import android.app.ListFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import db.HistoryContract;

/**
 * Lists the saved translations from HistoryProvider, newest first; tapping one opens it on the
 * Translate screen.
 */
public class HistoryFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null projection returns all columns, including the _id that SimpleCursorAdapter
        // requires; "_id DESC" puts the latest insert first.
        Cursor cursor = getActivity().getContentResolver().query(
                HistoryContract.CONTENT_URI, null, null, null, "_id DESC");
        setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, cursor,
                new String[]{"input_text", "output_text"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // The adapter hands back its one cursor, already moved to the tapped row.
        Cursor cursor = (Cursor) list.getItemAtPosition(position);
        // A langpair of "en>es" splits into source "en" and target "es".
        String[] pair = cursor.getString(cursor.getColumnIndexOrThrow("langpair")).split(">");
        Bundle args = new Bundle();
        args.putString("KEY_INPUT_STRING", cursor.getString(cursor.getColumnIndexOrThrow("input_text")));
        args.putString("KEY_SOURCE_LANG", pair[0]);
        args.putString("KEY_TARGET_LANG", pair[1]);
        ((BaseActivity) getActivity()).replaceFragment(new TranslateFragment(), "Translate", args);
    }
}

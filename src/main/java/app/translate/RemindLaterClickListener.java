/*
 * Handles the rating dialog's remind-later button. It passes RATING and REMIND LATER CLICKED to
 * the tracker, clears the stored first-launch time, dismisses the dialog and finishes the
 * MainActivity behind the context.
 */
package app.translate;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.analytics.tracking.android.Q;
import com.google.analytics.tracking.android.o;

import ui.MainActivity;

final class RemindLaterClickListener implements View.OnClickListener {
	private final o tracker;
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;
	private final Context mContext;
    
    RemindLaterClickListener(o tracker, SharedPreferences.Editor editor, Dialog dialog, Context mContext) {
		this.tracker = tracker;
		this.editor = editor;
		this.dialog = dialog;
		this.mContext = mContext;
	}
    
	@Override
	public final void onClick(View view) {
		tracker.a(
				Q.a("RATING", "REMIND LATER CLICKED", null, null).a());
		if (editor != null) {
			// With 0 stored, the next showRatingDialog call records the current time as first
			// launch. launch_count stays at 3 or more, so the dialog comes back on the first call
			// at least 24 hours later.
			editor.putLong("date_firstlaunch", 0);
			editor.commit();
		}
		dialog.dismiss();
		((MainActivity) mContext).finish();
	}
}

/*
 * Handles the rating dialog's no-thanks button. It hands the RATING and DONT REMIND CLICKED labels
 * to the tracker and stores dontshowagain as true, so showRatingDialog returns early on every
 * later call. It then dismisses the dialog and finishes the activity.
 */
package app.translate;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.analytics.tracking.android.Q;
import com.google.analytics.tracking.android.o;

import ui.MainActivity;

final class NoThanksClickListener implements View.OnClickListener {
	private final o tracker;
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;
	private final Context mContext;
	
	NoThanksClickListener(o tracker, SharedPreferences.Editor editor, Dialog dialog, Context mContext) {
		this.tracker = tracker;
		this.editor = editor;
		this.dialog = dialog;
		this.mContext = mContext;
	}
    
	@Override
	public final void onClick(View view) {
		tracker.a(
				Q.a("RATING", "DONT REMIND CLICKED", null, null).a());
		if (editor != null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
		// The context must be a MainActivity, or the cast below throws ClassCastException.
		dialog.dismiss();
		((MainActivity) mContext).finish();
	}
}

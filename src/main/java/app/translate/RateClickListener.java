/*
 * Handles the rating dialog's rate button. It passes the RATING and RATE CLICKED labels to the
 * tracker and stores dontshowagain. It then opens the app's store page, dismisses the dialog and
 * finishes the MainActivity that the context must be.
 */
package app.translate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.google.analytics.tracking.android.Q;
import com.google.analytics.tracking.android.o;

import ui.MainActivity;

final class RateClickListener implements View.OnClickListener {
	private final o tracker;
	private final SharedPreferences.Editor editor;
	private final Context mContext;
	private final Dialog dialog;
    
    RateClickListener(o tracker, SharedPreferences.Editor editor, Context mContext, Dialog dialog) {
		this.tracker = tracker;
		this.editor = editor;
		this.mContext = mContext;
		this.dialog = dialog;
	}
    
	@Override
	public final void onClick(View view) {
		tracker.a(
				Q.a("RATING", "RATE CLICKED", null, null).a());
		if (editor != null) {
			editor.putBoolean("dontshowagain", true).commit();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=com.ralsarix.transpro"));
		mContext.startActivity(intent);
		dialog.dismiss();
		((MainActivity) mContext).finish();
	}
}

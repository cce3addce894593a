/*
 * Negative-button handler of the about dialog: builds a SENDTO intent for a mailto address with a
 * fixed subject and starts it through a chooser titled with the send-feedback string.
 */
package ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralsarix.transpro.R;

final class FeedbackClickListener implements DialogInterface.OnClickListener {

    private BaseActivity activity;

    FeedbackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_feedback)));
	}
}

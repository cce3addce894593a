/*
 * Sends HTTP requests and runs the in-app rating prompt. fetch and openStream both go through
 * executeRequest, which builds a new client with timeouts and gzip headers and rejects any non-200
 * status. fetch then inflates a gzip body and reads it into one string. Checked failures leave
 * these methods unchecked through rethrow. showRatingDialog counts calls in the apprater
 * preferences and, once enough launches and time have passed, shows a dialog whose three button
 * listeners share its preferences editor.
 */
package app.translate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.o;
import com.ralsarix.transpro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class TranslateClient {

	public final boolean allowRetry;
	public final boolean useProxy;
	public final boolean secureConnection;

	public TranslateClient(boolean allowRetry, boolean useProxy,
			boolean secureConnection) {
		this.allowRetry = allowRetry;
		this.useProxy = useProxy;
		this.secureConnection = secureConnection;
	}

	private static String readAll(final InputStreamReader reader)
			throws IOException {
		final BufferedReader br = new BufferedReader(reader, 8);
		final StringBuilder sb = new StringBuilder();
		String line;
		// readLine strips line terminators and the lines are appended with nothing between them,
		// so a body of "a\nb" comes back as "ab".
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * Synchronized on the class, so only one fetch runs at a time. requestMode selects the
	 * method: 1 issues a GET, and any other value issues a POST. Any failure, checked
	 * or not, propagates unchecked.
	 */
	public static synchronized String fetch(String url, int requestMode) {
		try {
			final HttpEntity entity = executeRequest(url, requestMode);
			final Header contentEncoding = entity.getContentEncoding();
			String result;
			// Inflation applies only when Content-Encoding is exactly gzip; any other encoding is
			// read as is.
			if (contentEncoding != null
					&& "gzip".equals(contentEncoding.getValue())) {
				final GZIPInputStream instream = new GZIPInputStream(
						entity.getContent(), 512);
				// No charset is given, so the bytes are decoded with the platform default charset,
				// not the one the response declares.
				final InputStreamReader reader = new InputStreamReader(instream);
				try {
					result = readAll(reader);
				} finally {
					// Closed in finally, so the stream is released even when reading throws.
					instream.close();
				}
			} else {
				final InputStream instream = entity.getContent();
				final InputStreamReader reader = new InputStreamReader(instream);
				try {
					result = readAll(reader);
				} finally {
					instream.close();
				}
			}
			return result;
		} catch (Throwable t) {
			// rethrow never returns; the throw keyword here only tells the compiler that the
			// method ends on this path.
			throw TranslateClient.<RuntimeException>rethrow(t);
		}
	}

	public static void showRatingDialog(final Context mContext, o tracker) {
		Intent testIntent = new Intent();
		testIntent.setAction(Intent.ACTION_VIEW);
		testIntent.setData(Uri
				.parse("market://details?id=foo"));
		PackageManager manager = mContext.getPackageManager();
		List<ResolveInfo> infos = manager.queryIntentActivities(testIntent, 0);
		boolean storeAvailable = !infos.isEmpty();
		if (storeAvailable) {
			final SharedPreferences prefs = mContext.getSharedPreferences(
					"apprater", Context.MODE_PRIVATE);
			// Once the rate or no-thanks button has stored this flag, every later call returns
			// here, before launch_count is incremented.
			if (prefs.getBoolean("dontshowagain", false)) {
				return;
			}
			final SharedPreferences.Editor editor = prefs.edit();
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);
			long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			// 0 means unset: either this is the first call ever, or the remind-later button reset
			// it.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}
			// Both thresholds must pass. With first launch at time T, a third call at T plus two
			// hours shows nothing, while a call at or after T plus 86,400,000 ms (24 hours) shows
			// the dialog.
			if (launch_count >= 3) {
				if (System.currentTimeMillis() >= date_firstLaunch
						+ 24 * 60 * 60 * 1000) {
					final Dialog dialog = new Dialog(mContext,
							R.style.CustomDialog);
					dialog.setTitle(mContext.getString(
							R.string.rate_dialog_title,
							mContext.getString(R.string.app_name)));
					LayoutInflater inflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					RelativeLayout layout = (RelativeLayout) inflater.inflate(
							R.layout.layout_rating, null);
					Button btn_rate = (Button) layout
							.findViewById(R.id.btn_rating_rate);
					// All three listeners get this same editor. The counters are committed below,
					// and each listener commits its own change later.
					btn_rate.setOnClickListener(new RateClickListener(tracker, editor, mContext, dialog));
					Button btn_remind = (Button) layout
							.findViewById(R.id.btn_rating_remind_later);
					btn_remind.setOnClickListener(new RemindLaterClickListener(tracker, editor, dialog, mContext));
					Button btn_cancel = (Button) layout
							.findViewById(R.id.btn_rating_no_thanks);
					btn_cancel.setOnClickListener(new NoThanksClickListener(tracker, editor, dialog, mContext));
					// Back presses and outside touches are ignored, so the dialog closes only
					// through one of the three buttons, each of which also finishes the activity.
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setContentView(layout);
					dialog.show();
					animateRatingStars(layout);
				}
			}
			// Runs whether or not the dialog was shown, persisting the new count and any
			// first-launch time just set.
			editor.commit();
		}
	}

	private static void animateRatingStars(RelativeLayout layout) {
		// Child i starts after 600 + 100*i ms, so five stars start at 600, 700, 800, 900 and 1000
		// ms. Each scales up from nothing about its centre over 100 ms.
		int start = 600;
		LinearLayout stars = (LinearLayout) layout
				.findViewById(R.id.ll_rating_stars);
		if (stars != null) {
			for (int i = 0; i < stars.getChildCount(); i++) {
				View view = stars.getChildAt(i);
				ScaleAnimation scaleIn = new ScaleAnimation(0, 1, 0, 1,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

				scaleIn.setDuration(100);
				scaleIn.setStartOffset(start);
				view.setAnimation(scaleIn);
				view.animate();

				start = start + 100;
			}
		}
	}

	public static InputStream openStream(String url, int requestMode) throws HttpStatusException, TranslationException {
		try {
			// Returns the body stream without gzip inflation; the caller owns the stream and must
			// close it.
			return executeRequest(url, 1).getContent();
		} catch (IOException e) {
			throw TranslateClient.<RuntimeException>rethrow(e);
		}
	}

	private static HttpEntity executeRequest(String url, int requestMode) {
		try {
			// A new client is built for each request, so no connection is reused across calls.
			final DefaultHttpClient httpclient = new DefaultHttpClient();
			final HttpParams params = httpclient.getParams();

			// Both values are in milliseconds: up to 10 s to connect and 10 s of silence on the
			// socket.
			params.setParameter("http.connection.timeout", 10000);
			params.setParameter("http.socket.timeout", 10000);
			params.setParameter("http.protocol.content-charset", "UTF-8");
			params.setParameter("http.connection-manager.factory-object", new ConnectionManagerFactory());

			final ArrayList parameters = new ArrayList();
			parameters.add(new BasicHeader("Accept-Charset", "UTF-8"));
			parameters.add(new BasicHeader("Accept-Encoding", "gzip"));
			// These headers go with every request; asking for gzip is why fetch checks
			// Content-Encoding.
			params.setParameter("http.default-headers", parameters);
			HttpProtocolParams.setUserAgent(params, "AndroidTranslate/2.5.3 2.5.3 (gzip)");

			HttpResponse response;
			// 1 selects GET, anything else POST
			if (requestMode == 1) {
				final HttpGet getMethod = new HttpGet(url);
				getMethod.setHeader("Content-Type", "text/plain; charset=utf-8");
				response = httpclient.execute(getMethod);
			} else {
				final HttpPost postMethod = new HttpPost(url);
				postMethod.setHeader("Content-Type", "text/plain; charset=utf-8");
				response = httpclient.execute(postMethod);
			}
			// Any status other than exactly 200 fails, including other 2xx codes, and reaches the
			// caller as HttpStatusException through rethrow.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new HttpStatusException();
			}
			// The entity is returned unread; the caller must consume or close its content.
			return response.getEntity();
		} catch (Throwable t) {
			throw TranslateClient.<RuntimeException>rethrow(t);
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown unchanged. Call
		// sites that fix T as RuntimeException need no throws clause.
		throw (T) thrown;
	}
}

/*
 * doInBackground first asks the callback to clear old results, then tries the history store, and
 * only on a miss builds the URL through LanguageMap and fetches it. A failure is kept in error and
 * null is returned. onPostExecute, back on the UI thread, routes the result or that error to the
 * callback.
 */
package translation;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import app.translate.TranslateClient;
import db.HistoryManager;
import tts.LanguageMap;

/**
 * Translates {text, sourceCode, targetCode}: a saved history entry if there is one, else the
 * service's reply. Network failures reach the callback as NetworkErrorException, any other failure
 * as itself.
 */
public final class TranslateTask extends AsyncTask<String, Void, TranslationResult> {
    private final Context context;
    private TranslationCallback callback;
    /**
     * Written in doInBackground just before it returns null, and read in onPostExecute, which
     * AsyncTask runs after the background step ends.
     */
    private Exception error;

    public TranslateTask(Context context) {
        this.context = context;
    }

    public void setCallback(TranslationCallback callback) {
        this.callback = callback;
    }

    /**
     * False before execute and again once the task has finished.
     */
    public boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }

    @Override
    protected TranslationResult doInBackground(String... textSourceTarget) {
        String text = textSourceTarget[0], source = textSourceTarget[1], target = textSourceTarget[2];
        if (callback != null) callback.clearResultsAsync();
        try {
            // The lookup takes source, target, text, not the task's text-first order.
            TranslationResult saved = HistoryManager.getInstance(context).findEntry(source, target, text);
            if (saved != null) return saved;
            String url = LanguageMap.getInstance(context).buildTranslateUrl(text, source, target);
            return new TranslationResult(text, source, target, TranslateClient.fetch(url, 1));
        } catch (Exception e) {
            // Only IOException is wrapped, so a malformed reply's JSONException reaches showError
            // as itself.
            error = e instanceof IOException ? new NetworkErrorException(e) : e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(TranslationResult result) {
        if (callback == null) return;
        if (result != null) callback.showTranslation(result);
        else callback.showError(error);
    }
}

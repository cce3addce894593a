/*
 * TranslateTask never calls onSpeechEnd; clearResultsAsync runs off the UI thread, so it must not
 * touch views directly.
 */
package translation;

/**
 * Receives the stages of a TranslateTask: clearResultsAsync from the background thread, then
 * showTranslation or showError on the UI thread.
 */
public interface TranslationCallback {
    void clearResultsAsync();

    void showTranslation(TranslationResult result);

    void showError(Exception exception);

    void onSpeechEnd();
}

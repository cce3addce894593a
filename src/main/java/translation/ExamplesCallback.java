/*
 * success is false both when fetching failed and when the reply held no examples.
 */
package translation;

/**
 * Told on the UI thread whether usage examples were loaded into the pager.
 */
public interface ExamplesCallback {
    void onExamplesLoaded(boolean success);
}

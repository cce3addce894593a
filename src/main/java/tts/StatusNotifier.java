package tts;

/**
 * Posted to the UI thread to deliver onError and whether the failure was a network error.
 */
final class StatusNotifier implements Runnable {

    private TtsPlayer owner;
    private final boolean networkError;

    StatusNotifier(TtsPlayer owner, boolean networkError) {
        this.owner = owner;
        this.networkError = networkError;
    }

    @Override
    public final void run() {
        if (owner.listener != null) {
            owner.listener.onError(owner.view, networkError);
        }
    }
}

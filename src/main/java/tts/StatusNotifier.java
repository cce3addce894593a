package tts;

/**
 * Posted to the UI thread to deliver onError with the failure flag.
 */
final class StatusNotifier implements Runnable {

    private TtsPlayer owner;
    private final boolean failed;

    StatusNotifier(TtsPlayer owner, boolean failed) {
        this.owner = owner;
        this.failed = failed;
    }

    @Override
    public final void run() {
        if (owner.listener != null) {
            owner.listener.onError(owner.view, failed);
        }
    }
}

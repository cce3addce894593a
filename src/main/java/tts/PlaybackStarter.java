/*
 * Prepares and starts audio for the current chunk on a worker thread. It reads the audio from the
 * cache file named in the index, or downloads it, then gives the descriptor to the player and
 * registers completion handling. Failures are reported on the UI thread as network or other
 * errors, and the session is reset.
 */
package tts;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import ui.MainActivity;

final class PlaybackStarter implements Runnable {

    TtsPlayer owner;

    PlaybackStarter(TtsPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // The key pairs language and chunk text, as in "en-hello", so the same text in another
            // language is cached separately.
            owner.cacheKey = owner.language + "-" + owner.chunk;
            if (owner.prefs.getString(owner.cacheKey, null) != null) {
                try {
                    owner.cacheFile = new File(owner.context.getCacheDir(), owner.prefs.getString(owner.cacheKey, ""));
                    owner.cacheFile.mkdirs();
                    owner.audioStream = new FileInputStream(owner.cacheFile);
                } catch (FileNotFoundException fileNotFoundException) {
                    owner.editor.remove(owner.cacheKey);
                    owner.editor.commit();
                    owner.audioStream = owner.downloadAudio(TtsPlayer.buildTtsUri(owner.language, owner.chunk));
                }
            } else {
                owner.audioStream = owner.downloadAudio(TtsPlayer.buildTtsUri(owner.language, owner.chunk));
            }
            // downloadAudio yields null when playback was stopped or the request failed, and this
            // sends that case down the generic error path below.
            if (owner.audioStream == null) {
                throw new IllegalStateException();
            }
            owner.player.reset();
            // The player keeps its own handle on the descriptor after this call, so the stream can
            // be closed right away.
            owner.player.setDataSource(owner.audioStream.getFD());
            boolean streamClosed = true;
            try {
                owner.audioStream.close();
            } catch (IOException iOException) {
                owner.finish();
                streamClosed = false;
            }
            // prepare is skipped when closing failed, start is still attempted
            if (streamClosed) {
                owner.player.prepare();
            }
            // Completion of this chunk starts the next one or finishes; set before start so that
            // a short chunk cannot end first.
            owner.player.setOnCompletionListener(new CompletionHandler(this));
            owner.player.start();
        } catch (SocketException | SocketTimeoutException | UnknownHostException networkException) {
            Log.d("TTS Manager", networkException.toString());
            ((MainActivity) owner.context)
                .runOnUiThread(new StatusNotifier(owner, true));
            owner.reset();
        } catch (IllegalStateException | IllegalArgumentException | NullPointerException | IOException exception) {
            Log.d("TTS Manager", exception.toString());
            ((MainActivity) owner.context)
                .runOnUiThread(new StatusNotifier(owner, false));
            owner.reset();
        }
    }
}

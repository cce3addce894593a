/*
 * Runs when a chunk's audio ends: it trims the speech cache index once it holds more than 100
 * entries, then plays the next chunk or finishes the session.
 */
package tts;

import android.media.MediaPlayer;

import java.util.Iterator;
import java.util.Map;

final class CompletionHandler implements MediaPlayer.OnCompletionListener {

    private PlaybackStarter starter;

    CompletionHandler(PlaybackStarter starter) {
        this.starter = starter;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        // Removes one entry per completion, whichever one the preference map's iterator yields
        // first, so an oversized index shrinks a step at a time.
        if (starter.owner.prefs.getAll().size() > 100) {
            Iterator iterator = starter.owner.prefs.getAll().entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                starter.owner.editor.remove((String) entry.getKey());
                starter.owner.editor.commit();
            }
        }
        if (starter.owner.chunkIndex + 1 < starter.owner.chunks.size()) {
            starter.owner.playNextChunk();
        } else {
            starter.owner.finish();
        }
    }
}

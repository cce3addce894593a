/*
 * Speaks text through a MediaPlayer by splitting it into chunks and playing them in turn, each
 * fetched from a speech endpoint or from a file in the cache directory. speak sets up the chunk
 * list and the player, and playNextChunk spawns a PlaybackStarter thread for each chunk. That
 * starter's CompletionHandler then calls playNextChunk again or finish. The "tts_cm" preference
 * file maps each language-chunk key to the name of its cached file.
 */
package tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.translate.HttpStatusException;
import app.translate.TextSplitter;
import app.translate.TranslateClient;
import app.translate.TranslationException;

public final class TtsPlayer {

    /**
     * isSupported matches exactly, so case counts: "zh-CN" is listed but "zh-cn" is not.
     */
    private static String[] supportedLanguages = {"af", "ar", "bs", "ca", "cs", "cy", "el", "en", "eo", "es", "da", "de", "fi", "fr", "hi", "hr", "ht", "hu", "hy", "id", "is", "it", "ja", "ko", "ku", "lv", "mk", "ro", "sq", "sr", "sw", "vi", "la", "nl", "no", "pl", "pt", "ru", "sk", "sv", "ta", "th", "tr", "zh-CN", "zh-TW"};

    MediaPlayer player;
    String language;
    String chunk;
    String cacheKey;
    TtsCallback listener;
    FileInputStream audioStream;
    File cacheFile;
    List chunks;
    /**
     * Index of the chunk now playing; speak sets it to -1 so that the first playNextChunk lands on
     * 0.
     */
    int chunkIndex;
    /**
     * Set by speak and cleared by reset; downloadAudio checks it after connecting.
     */
    private boolean active = false;
    Context context;
    View view;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private final byte[] buffer = new byte[512];

    public TtsPlayer(Context context, View view) {
        this.context = context;
        this.view = view;
        this.prefs = this.context.getSharedPreferences("tts_cm", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    FileInputStream downloadAudio(Uri uri) throws IOException {
        InputStream inputStream = null;
        FileInputStream cacheFileIS = null;
        FileOutputStream cacheFileOS = null;
        try {
            inputStream = TranslateClient.openStream(uri.toString(), 1);
            // A stop during the connection skips the cache write and returns null, which
            // PlaybackStarter turns into an error report.
            if (!active) {
                return null;
            }
            // The name comes from the key's hash code, so it stays short whatever the chunk
            // length; passing false to the stream below truncates any earlier content.
            cacheFile = new File(this.context.getCacheDir(), cacheKey.hashCode() + "_tts.dat");
            cacheFile.createNewFile();
            cacheFileOS = new FileOutputStream(cacheFile, false);
            if (inputStream != null) {
                do {
                    int numRead = inputStream.read(buffer);
                    if (numRead < 0) {
                        break;
                    }
                    cacheFileOS.write(buffer, 0, numRead);
                } while (true);
            }
            cacheFileOS.close();
            // The index entry is written only after the whole body is on disk and the file is
            // closed.
            editor.putString(cacheKey, cacheFile.getName());
            editor.commit();
            cacheFileIS = new FileInputStream(cacheFile);
            return cacheFileIS;
        } catch (IllegalStateException | HttpStatusException | TranslationException exception) {
            Log.d("TTS Manager", exception.toString());
            if (cacheFileOS == null) return null;
            cacheFileOS.close();
            return null;
        } finally {
            if (cacheFileOS != null)
                cacheFileOS.close();
        }
    }

    public static boolean isSupported(String lang) {
        return Arrays.asList(supportedLanguages).contains(lang);
    }

    static Uri buildTtsUri(String lang, String text) {
        // The fixed part of the query goes in already encoded, while appendQueryParameter encodes
        // text and tl.
        return new Uri.Builder()
                .scheme("http")
                .authority("translate.google.com")
                .path("/translate_tts")
                .encodedQuery("ie=utf-8&client=android-translate")
                .appendQueryParameter("text", text)
                .appendQueryParameter("tl", lang)
                .build();
    }

    /**
     * The caller must ensure chunkIndex+1 is below chunks.size(), which CompletionHandler checks.
     */
    final void playNextChunk() {
        ++chunkIndex;
        chunk = (String) chunks.get(chunkIndex);
        new Thread(new PlaybackStarter(this)).start();
    }

    /**
     * Clearing active makes an in-flight download return null instead of writing to the cache.
     * The context, preferences and cache key stay for a download still under way and a later speak.
     */
    final void reset() {
        if (player != null) {
            player.release();
            player = null;
        }
        active = false;
        language = null;
        cacheFile = null;
    }

    final void finish() {
        // The listener is told before the player is released.
        if (listener != null) {
            listener.onDone(view);
        }
        reset();
    }

    public final void stop() {
        finish();
    }

    public final void setListener(TtsCallback callback) {
        listener = callback;
    }

    public final void speak(String lang, String text) {
        if (listener != null) {
            listener.onStart(view);
        }
        // Texts of up to 100 characters play as a single chunk, and longer ones are split by
        // TextSplitter.
        if (text.length() > 100) {
            chunks = TextSplitter.split(text);
        } else {
            chunks = new ArrayList();
            chunks.add(text);
        }
        active = true;
        // Any earlier player is released before it is replaced, which cuts off the audio of a
        // previous session.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        language = lang;
        chunkIndex = -1;
        playNextChunk();
    }
}

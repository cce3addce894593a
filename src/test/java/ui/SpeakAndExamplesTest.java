package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralsarix.transpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.translate.TextSplitter;
import tts.TtsCallback;
import tts.TtsPlayer;

@RunWith(RobolectricTestRunner.class)
public class SpeakAndExamplesTest extends AppTest {
    /** Every audio file the player was given, as the host's media framework would see them. */
    private final Set<DataSource> played = new HashSet<>();

    @Before
    public void audioPlays() {
        ((AudioManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
    }

    private SharedPreferences audioCache() {
        return activity.getSharedPreferences("tts_cm", Context.MODE_PRIVATE);
    }

    /** Lets playback time pass until the condition that marks its end holds. */
    private void playToEnd(java.util.function.BooleanSupplier ended) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ended.getAsBoolean();
        });
    }

    @Test
    public void speaksTheOutputAndCachesIt() throws Exception {
        start();
        translate("English", "Spanish", "The house is big.");
        View speak = activity.findViewById(R.id.ib_speak_output);
        speak.performClick();
        assertEquals(View.INVISIBLE, speak.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_stop_output).getVisibility());
        playToEnd(() -> speak.getVisibility() == View.VISIBLE);
        String cached = audioCache().getString("es-La casa es grande.", null);
        assertNotNull(cached);
        assertTrue(new File(activity.getCacheDir(), cached).length() > 44);
        assertEquals(1, played.size());
    }

    @Test
    public void longTextIsSpokenChunkByChunk() throws Exception {
        start();
        String text = "The house is big and the garden is green, the dog sleeps under the old tree near the river. "
                + "The cat sits on the wall and watches the birds.";
        translate("English", "Spanish", text);
        View speak = activity.findViewById(R.id.ib_speak_input);
        speak.performClick();
        playToEnd(() -> speak.getVisibility() == View.VISIBLE);
        int chunks = TextSplitter.split(text).size();
        assertTrue(chunks > 1);
        assertEquals(chunks, played.size());
        assertEquals(chunks, audioCache().getAll().size());
    }

    @Test
    public void onePlayerSpeaksAgainAfterItsPlaybackEnded() throws Exception {
        start();
        int[] done = new int[1];
        TtsPlayer player = new TtsPlayer(activity, activity.findViewById(R.id.ib_speak_output));
        player.setListener(new TtsCallback() {
            public void onDone(View view) { done[0]++; }
            public void onError(View view, boolean networkError) { }
            public void onStart(View view) { }
        });
        for (int times = 1; times <= 2; times++) {
            player.speak("en", "The house is big.");
            int expected = times;
            playToEnd(() -> done[0] == expected);
        }
    }

    @Test
    public void stopEndsSpeech() throws Exception {
        start();
        translate("English", "Spanish", "The house is big.");
        View speak = activity.findViewById(R.id.ib_speak_output);
        speak.performClick();
        activity.findViewById(R.id.ib_stop_output).performClick();
        assertEquals(View.VISIBLE, speak.getVisibility());
    }

    @Test
    public void mutedMusicStreamShowsVolumeMessage() throws Exception {
        start();
        translate("English", "Spanish", "The house is big.");
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.findViewById(R.id.ib_speak_output).performClick();
        assertEquals(activity.getString(R.string.msg_volume_off), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_speak_output).getVisibility());
    }

    @Test
    public void speechWithoutNetworkShowsNetworkMessage() throws Exception {
        start();
        translate("English", "Spanish", "The house is big.");
        service.stop(0);
        service = null;
        View speak = activity.findViewById(R.id.ib_speak_output);
        speak.performClick();
        waitFor(() -> speak.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.msg_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void examplesSlideInAndOut() throws Exception {
        start();
        translate("Spanish", "English", "casa");
        View button = activity.findViewById(R.id.ib_show_examples);
        View examples = activity.findViewById(R.id.ll_examples);
        button.performClick();
        waitFor(() -> examples.getVisibility() == View.VISIBLE);
        ViewPager pager = activity.findViewById(R.id.vp_examples);
        assertTrue(pager.getAdapter().getCount() > 1);
        String first = ((TextView) pager.getChildAt(0)).getText().toString();
        assertTrue(first, first.toLowerCase().contains("house"));
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, examples.getVisibility());
    }

    @Test
    public void noExamplesShowsMessage() throws Exception {
        start();
        translate("English", "Spanish", "The house is big.");
        activity.findViewById(R.id.ib_show_examples).performClick();
        waitFor(() -> activity.getString(R.string.msg_no_examples_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_examples).getVisibility());
    }
}

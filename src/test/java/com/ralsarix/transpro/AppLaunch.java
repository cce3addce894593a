package com.ralsarix.transpro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ui.MainActivity;

/**
 * The launch itself (not a test: RunApp runs it). Opens MainActivity and closes the drawer; with -Dtranspro.text it picks
 * transpro.from and transpro.to, types the text and taps translate. Prints the texts on the screen
 * and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        run(activity, 1000);
        // the user closes the drawer that the first launch opened
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        run(activity, 1000);
        String text = System.getProperty("transpro.text", "");
        if (!text.isEmpty()) {
            pick(activity, R.id.sp_source_lang, System.getProperty("transpro.from", "Detect language"));
            pick(activity, R.id.sp_target_language, System.getProperty("transpro.to", "Spanish"));
            ((TextView) activity.findViewById(R.id.et_input_text)).setText(text);
            activity.findViewById(R.id.ib_translate).performClick();
            long deadline = System.currentTimeMillis() + 20000;
            do {
                run(activity, 100);
            } while (activity.findViewById(R.id.tv_output_text) == null && System.currentTimeMillis() < deadline);
        }
        View screen = activity.getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void pick(MainActivity activity, int spinnerId, String name) {
        Spinner spinner = activity.findViewById(spinnerId);
        spinner.setSelection(((ArrayAdapter) spinner.getAdapter()).getPosition(name));
        run(activity, 100);
    }

    /** Lets the main looper run for the time given, drawing frames as the screen would. */
    private static void run(MainActivity activity, long millis) {
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(frame);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getResources().getResourceEntryName(view.getId() == View.NO_ID ? android.R.id.text1 : view.getId())
                    + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

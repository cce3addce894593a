/*
 * launch drives one session through AppTest's helpers. It starts the activity, lets frames run
 * until the first-launch drawer is open, closes it with the home button, optionally translates,
 * then walks the view tree and renders the decor view to a PNG. Each idleFor advances the main
 * looper and draws frames, so animations end before the next step reads the screen.
 */
package com.ralsarix.transpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;

import ui.AppTest;

/**
 * The launch itself (not a test: RunApp runs it). Opens MainActivity and closes the drawer; with
 * -Dtranspro.text it picks transpro.from and transpro.to, types the text and taps translate. Prints
 * the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch extends AppTest {

    @Test
    public void launch() throws Exception {
        start();
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        idleFor(1000);
        // the user closes the drawer that the first launch opened
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idleFor(1000);
        // An empty or unset transpro.text skips translating, and only the starting screen is
        // captured.
        String text = System.getProperty("transpro.text", "");
        if (!text.isEmpty()) {
            // The defaults are spinner item names, matched through the adapter's getPosition.
            translate(System.getProperty("transpro.from", "Detect language"), System.getProperty("transpro.to", "Spanish"), text);
            idleFor(100);
        }
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // Uses the decor view's laid-out size; a width or height of zero makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Resolved against the working directory; a missing target directory makes
        // FileOutputStream throw FileNotFoundException.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id, such as pages built in code, print under the name text1.
            System.out.println(view.getResources().getResourceEntryName(view.getId() == View.NO_ID ? android.R.id.text1 : view.getId())
                    + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

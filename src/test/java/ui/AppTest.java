/*
 * start builds MainActivity through its whole launch, and pick, type and translate act as a user
 * would. Robolectric runs the main looper only when told, so idle, idleFor and waitFor advance it;
 * waitFor also sleeps so AsyncTask work on real threads can finish. The service is started once
 * per JVM, while the @Before step clears two singletons so none keeps an earlier test's
 * application.
 */
package ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsarix.transpro.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import db.HistoryManager;
import service.TranslateService;
import tts.SettingsStore;

/**
 * Base of the tests: the service stand-in running, process singletons fresh for each test, and
 * MainActivity driven as a user would.
 */
public abstract class AppTest {
    /** The service this JVM started, or null while it is stopped or served from outside. */
    protected static com.sun.net.httpserver.HttpServer service;
    protected ActivityController<MainActivity> controller;
    /**
     * Set by start; null until then, so helpers reading it must follow start.
     */
    protected MainActivity activity;

    @Before
    public void startService() throws Exception {
        // Static, so it is started once and kept for every later test in the JVM.
        if (service == null) service = TranslateService.start();
        for (Class<?> c : new Class<?>[]{HistoryManager.class, SettingsStore.class}) {
            // Each class must have a static field named instance, or getDeclaredField throws
            // NoSuchFieldException and the test fails.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected MainActivity start() {
        // setup drives create, start, resume and visible, so the first screen is in place on
        // return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected TranslateFragment fragment() {
        // Looks up the "Translate" tag that replaceFragment uses; null while another screen shows.
        return (TranslateFragment) activity.getFragmentManager().findFragmentByTag("Translate");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for the time given, drawing frames as a screen would. */
    protected void idleFor(long millis) {
        android.view.View screen = activity.getWindow().getDecorView();
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Steps of 16 ms, about one frame at 60 Hz: 1000 ms runs 63 steps, 1008 ms in all, each
        // drawn into the same off-screen canvas.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            screen.draw(frame);
        }
    }

    /** Lets the main looper run until the condition holds (background tasks run on real threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Twenty seconds in all; the assertion fails the test once the deadline passes with the
        // condition still false.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            // The sleep gives background threads time to post their results for the next idle.
            Thread.sleep(20);
        }
    }

    protected void pick(int spinnerId, String name) {
        Spinner spinner = activity.findViewById(spinnerId);
        // The name must be an adapter item; getPosition returns -1 for any other.
        spinner.setSelection(((android.widget.ArrayAdapter) spinner.getAdapter()).getPosition(name));
        idle();
    }

    /** Types the text, taps translate and waits for the result card or the progress to end. */
    protected void translate(String from, String to, String text) throws Exception {
        pick(R.id.sp_source_lang, from);
        pick(R.id.sp_target_language, to);
        type(text);
        activity.findViewById(R.id.ib_translate).performClick();
        waitForTranslation();
    }

    protected void type(String text) {
        ((TextView) activity.findViewById(R.id.et_input_text)).setText(text);
    }

    /** Waits until the Translate screen's latest task has shown its result or error. */
    protected void waitForTranslation() throws Exception {
        // Runs work the tap posted before the task's status is polled.
        idle();
        Field task = TranslateFragment.class.getDeclaredField("translateTask");
        task.setAccessible(true);
        waitFor(() -> {
            try {
                // AsyncTask sets FINISHED only after onPostExecute has run, so the result or error
                // is on screen when this returns true.
                return ((AsyncTask) task.get(fragment())).getStatus() == AsyncTask.Status.FINISHED;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

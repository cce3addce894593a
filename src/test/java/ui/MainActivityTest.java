/*
 * Drives MainActivity through Robolectric as a user would: the first-launch screen and drawer,
 * campaign tracking from launch URIs, drawer navigation, the history round trip, the about
 * dialog's feedback mail and the three answers to the rating prompt. Each test starts with fresh
 * preferences and database, while a second start within one test sees what the first stored. The
 * assertions read recorded analytics hits and Robolectric's record of started activities. The
 * rating tests share ratingPrompt, which brings the prompt up before each button is tried.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.Q;
import com.ralsarix.transpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /**
     * True while the drawer_holder view is open inside drawer_layout.
     */
    private boolean drawerOpen() {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.drawer_holder));
    }

    @Test
    public void startShowsTranslateScreenAndOpensDrawerOnFirstLaunchOnly() {
        start();
        assertTrue(activity.currentFragment instanceof TranslateFragment);
        Spinner source = activity.findViewById(R.id.sp_source_lang);
        Spinner target = activity.findViewById(R.id.sp_target_language);
        String[] names = activity.getResources().getStringArray(R.array.langs_long_names);
        assertEquals(names.length, source.getCount());
        // The target spinner lists one language fewer than the source, and starts on names[1].
        assertEquals(names.length - 1, target.getCount());
        assertEquals("Detect language", source.getSelectedItem());
        assertEquals(names[1], target.getSelectedItem());
        // A second of frames lets the first-launch drawer finish opening.
        idleFor(1000);
        assertTrue(drawerOpen());
        // A second start within the same test sees the preferences the first wrote, so the drawer
        // stays shut.
        start();
        idleFor(1000);
        assertFalse(drawerOpen());
    }

    @Test
    public void launchUriCampaignGoesToAnalytics() {
        // A URI carrying utm_source must put that value under "&cs" in the latest recorded view.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.example/open?utm_source=newsletter&utm_medium=email"))).setup();
        assertEquals("newsletter", Q.appViews.get(Q.appViews.size() - 1).a().get("&cs"));
        // A URI from another host with no campaign parameters is recorded as a referral, with its
        // host as the source.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://partner.example/page"))).setup();
        Map<String, String> referral = Q.appViews.get(Q.appViews.size() - 1).a();
        assertEquals("referral", referral.get("&cm"));
        assertEquals("partner.example", referral.get("&cs"));
    }

    @Test
    public void drawerTogglesAndShowsPickedScreen() {
        start();
        idleFor(300);
        // The first home tap closes the drawer the first launch opened; the second opens it again.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idleFor(500);
        assertFalse(drawerOpen());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idleFor(500);
        assertTrue(drawerOpen());
        ListView list = activity.findViewById(R.id.left_drawer);
        assertEquals("Translate", ((TextView) list.getChildAt(0).findViewById(R.id.tv_menu_item_text)).getText());
        assertEquals("History", ((TextView) list.getChildAt(1).findViewById(R.id.tv_menu_item_text)).getText());
        // Only the selected row has a background: row 0, for the Translate screen.
        assertTrue(list.getChildAt(0).getBackground() != null);
        assertNull(list.getChildAt(1).getBackground());
        // Picking row 1 goes through replaceFragment, which also closes the drawer and moves the
        // highlight.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idleFor(500);
        assertTrue(activity.currentFragment instanceof HistoryFragment);
        assertFalse(drawerOpen());
        assertNull(list.getChildAt(0).getBackground());
        assertTrue(list.getChildAt(1).getBackground() != null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertTrue(activity.currentFragment instanceof TranslateFragment);
    }

    @Test
    public void historyListsTranslationsAndOpensOne() throws Exception {
        start();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // performItemClick works with a null view; the position alone chooses the screen.
        drawer.performItemClick(null, 1, 1);
        idle();
        ListView history = ((HistoryFragment) activity.currentFragment).getListView();
        // The database is empty at the start of each test.
        assertEquals(0, history.getCount());
        drawer.performItemClick(null, 0, 0);
        idle();
        // The translation goes to the service the base class started and is saved, which gives the
        // single history row below.
        translate("English", "Spanish", "The house is big.");
        drawer.performItemClick(null, 1, 1);
        idle();
        history = ((HistoryFragment) activity.currentFragment).getListView();
        assertEquals(1, history.getCount());
        // Tapping the row rebuilds the Translate screen from its input and langpair. That screen
        // runs a translation of its own, so the test waits before reading the output.
        history.performItemClick(history.getChildAt(0), 0, 0);
        idle();
        assertTrue(activity.currentFragment instanceof TranslateFragment);
        waitForTranslation();
        assertEquals("The house is big.", text(R.id.et_input_text));
        assertEquals("La casa es grande.", text(R.id.tv_output_text));
        // The target spinner is set back from the saved langpair.
        assertEquals("Spanish", ((Spinner) activity.findViewById(R.id.sp_target_language)).getSelectedItem());
    }

    @Test
    public void aboutShowsVersionAndSendsFeedback() {
        start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("TransPro", shadowOf(about).getTitle().toString());
        assertEquals("Version: 1.0", shadowOf(about).getMessage().toString());
        // The negative button is the feedback action: it starts a chooser around an ACTION_SENDTO
        // mailto intent.
        about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    /** Starts three times, the third a day after the first, with a store app installed. */
    private Dialog ratingPrompt() {
        // Registers a store activity for market VIEW intents, so a store app appears installed to
        // the rating code.
        ComponentName store = new ComponentName("store.example", "store.example.Details");
        shadowOf(activity().getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        try {
            shadowOf(activity().getPackageManager()).addIntentFilterForActivity(store, market);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        start();
        start();
        // Two starts are not enough to bring up a prompt.
        assertNull(ShadowDialog.getLatestDialog());
        // a day passes
        long first = rater().getLong("date_firstlaunch", 0);
        // Subtracting one day, 86,400,000 ms, from the stored first-launch time makes the third
        // start look a day later.
        rater().edit().putLong("date_firstlaunch", first - Duration.ofDays(1).toMillis()).commit();
        start();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the application, not the activity field, so it can be used before start has set that
     * field.
     */
    private static android.content.Context activity() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private SharedPreferences rater() {
        // The rating code's preference file, read and edited directly by these tests.
        return activity.getSharedPreferences("apprater", 0);
    }

    private String lastEvent() {
        // Event action of the last hit the activity's tracker recorded.
        return activity.analyticsTracker.hits.get(activity.analyticsTracker.hits.size() - 1).get("&ea");
    }

    @Test
    public void ratingRateOpensStore() {
        Dialog dialog = ratingPrompt();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_rating_rate).performClick();
        assertEquals("RATE CLICKED", lastEvent());
        // Rating also stops future prompts; the next assertions check the store intent's market
        // URI, the activity finishing and the dialog closing.
        assertTrue(rater().getBoolean("dontshowagain", false));
        assertEquals(Uri.parse("market://details?id=com.ralsarix.transpro"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratingRemindLaterWaitsAnotherDay() {
        Dialog dialog = ratingPrompt();
        dialog.findViewById(R.id.btn_rating_remind_later).performClick();
        assertEquals("REMIND LATER CLICKED", lastEvent());
        // Remind later resets date_firstlaunch to 0; the -1 default proves the key was written,
        // not removed.
        assertEquals(0, rater().getLong("date_firstlaunch", -1));
        assertTrue(activity.isFinishing());
        Dialog shown = ShadowDialog.getLatestDialog();
        // The next start shows no new dialog, so the latest one is still the old prompt.
        start();
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingNoThanksStopsPrompts() {
        Dialog dialog = ratingPrompt();
        dialog.findViewById(R.id.btn_rating_no_thanks).performClick();
        assertEquals("DONT REMIND CLICKED", lastEvent());
        assertTrue(rater().getBoolean("dontshowagain", false));
        assertTrue(activity.isFinishing());
        // After no thanks, a new start leaves launch_count unchanged.
        long launches = rater().getLong("launch_count", 0);
        start();
        assertEquals(launches, rater().getLong("launch_count", 0));
    }
}

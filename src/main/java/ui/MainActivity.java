/*
 * onCreate shows the Translate screen on a fresh start, or on a re-creation only re-finds the
 * fragment the system restored, then runs the rating check. replaceFragment is the one path that
 * swaps screens: it commits the replacement, records it, moves the drawer highlight and closes the
 * drawer.
 */
package ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import com.ralsarix.transpro.R;

import app.translate.TranslateClient;

/**
 * The launcher: the drawer layout of BaseActivity with the Translate screen in its content frame.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            replaceFragment(new TranslateFragment(), "Translate", null);
        } else {
            // Replacing again would discard the restored fragment and its state; this only points
            // currentFragment at it.
            currentFragment = fragmentManager.findFragmentById(R.id.content_frame);
        }
        // Runs on every create, re-creations included.
        TranslateClient.showRatingDialog(this, analyticsTracker);
    }

    @Override
    public void replaceFragment(Fragment newFragment, String tag, Bundle args) {
        if (args != null) {
            newFragment.setArguments(args);
        }
        // commit is asynchronous, so currentFragment names the new fragment before it is attached.
        fragmentManager.beginTransaction().replace(R.id.content_frame, newFragment, tag).commit();
        currentFragment = newFragment;
        NavigationAdapter adapter = (NavigationAdapter) drawerList.getAdapter();
        // History highlights row 1; any other fragment highlights row 0.
        adapter.setSelectedPosition(newFragment instanceof HistoryFragment ? 1 : 0);
        adapter.notifyDataSetChanged();
        closeDrawer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Handles taps on drawer rows. Positions 0 and 1 map to a translate and a history fragment, reused
 * by tag from the fragment manager when one exists, else created, then passed to replaceFragment.
 */
package ui;

import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    private BaseActivity activity;

    DrawerItemClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		Fragment fragment = null;
		String tag = null;
		
		switch( pos ) {
	    	case 0:
	    		// getClass() matches the exact class only; when that screen is already showing,
	    		// the drawer just closes and no swap happens.
	    		if ( (activity.currentFragment != null) && (activity.currentFragment.getClass() == TranslateFragment.class) ) {
	    			activity.closeDrawer();
					return;
	    		}
	    		tag = "Translate";
	    		fragment = activity.fragmentManager.findFragmentByTag( tag );
	    		if ( fragment == null ) {
	    			fragment = new TranslateFragment();
	    		}

	    		break;
	    	case 1:
	    		if ( (activity.currentFragment != null) && (activity.currentFragment.getClass() == HistoryFragment.class) ) {
	    			activity.closeDrawer();
					return;
	    		}
	    		tag = "History";
	    		fragment = activity.fragmentManager.findFragmentByTag( tag );
	    		if ( fragment == null ) {
	    			fragment = new HistoryFragment();
	    		}

	    		break;
		}

        // Positions other than 0 and 1 leave fragment null, so those taps do nothing here.
        if ( fragment != null )
        	activity.replaceFragment( fragment, tag, null );
	}
}

/*
 * Base screen that sets up analytics, the layout and a navigation drawer whose rows switch
 * fragments through DrawerItemClickListener and replaceFragment. onCreate works in a set order:
 * orientation, analytics and campaign data from the launch URI, content view, drawer list and
 * adapter, then the drawer and its toggle when the layout holds one. The helper classes in this
 * package read the protected fields directly, so they depend on onCreate having set them.
 */
package ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.external.core.Initializer;
import com.google.analytics.tracking.android.Q;
import com.ralsarix.transpro.R;

import java.lang.reflect.Field;

import tts.SettingsStore;

public class BaseActivity extends Activity {

	/**
	 * Obtained when the object is constructed, before onCreate, and used by the drawer click
	 * listener for tag lookups.
	 */
	protected final FragmentManager fragmentManager = getFragmentManager();
	private     final Handler       handler        = new Handler();
	protected   Fragment            currentFragment;

	protected RelativeLayout drawerHolder;
	protected ActionBar actionBar;
	protected DrawerLayout drawerLayout;
	protected ListView drawerList;
	protected com.google.analytics.tracking.android.o analyticsTracker;

	private CharSequence title;
	protected   ActionBarDrawerToggle drawerToggle;

    /**
     * Closing is posted 50 ms later; clearing the handler first means a second call inside that
     * window replaces the first, so two quick taps close the drawer once.
     */
    public final void closeDrawer() {
		if ( drawerLayout != null ) {
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new CloseDrawerTask(this), 50);
		}
	}

	/**
	 * Receives the chosen fragment, its tag and null args from the drawer click listener; the body
	 * is empty and the method is not final, so a subclass can supply the swap.
	 */
	public void replaceFragment(Fragment newFragment, String tag, Bundle args) {
    }

	public final void hideKeyboard(IBinder windowToken) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public final void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// drawerToggle is created only when drawerLayout is found, so this check also covers the
		// toggle.
		if ( drawerLayout != null )
			drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
        if( getResources().getBoolean( R.bool.landscape_only ) )
        	setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        
        Initializer.init(this);
        analyticsTracker = com.google.analytics.tracking.android.o.a((Context) this);
        analyticsTracker.a(this);

    	// Any failure while reading the launch intent or building campaign values is caught and
    	// ignored so startup continues.
    	try {
	    	Intent launchIntent = getIntent();
    		Uri data = launchIntent.getData();
    		Q appView = Q.b();
    		Q campaign = new Q();
    		// Campaign data from the launch URI, or its authority as a referral
    		if ( data != null ) {
    			if ( data.getQueryParameter("utm_source") != null ) {
    				campaign.a( data.toString() );
    			} else if ( data.getAuthority() != null ) {
    				campaign.a( "&cm", "referral" );
    				campaign.a( "&cs", data.getAuthority() );
    			}
    		}
	    	appView.a( campaign.a() );
    	} catch( Exception e ) { }

    	setVolumeControlStream(AudioManager.STREAM_MUSIC);

	    actionBar = getActionBar();

        // Must precede the findViewById calls below.
        setContentView(R.layout.layout_base);

	    // Force the overflow menu even on devices with a hardware menu key
	    try {
		    ViewConfiguration config = ViewConfiguration.get(this);
		    Field overflowKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
		    if(overflowKey!=null){
			    overflowKey.setAccessible(true);
			    overflowKey.setBoolean(config, false);
		    }
	    } catch (Exception e) {
		    e.printStackTrace();
	    }

        title = getTitle();

        drawerHolder = (RelativeLayout) findViewById(R.id.drawer_holder);
        drawerList = (ListView) findViewById(R.id.left_drawer);
	    drawerList.setChoiceMode( AbsListView.CHOICE_MODE_SINGLE );

        NavigationAdapter adapter = new NavigationAdapter(this);
        // Rows follow the menuItems array order, which must line up with the position switches in
        // NavigationAdapter and DrawerItemClickListener.
        String[] menuItems = getResources().getStringArray(R.array.menuItems);
        for ( int i = 0; i < menuItems.length; i++ )
        	adapter.add( menuItems[i] );
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener( new DrawerItemClickListener(this) );

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// findViewById returns null when the layout has no drawer_layout; then no toggle, home
		// button or first-launch opening is set up.
		if ( drawerLayout != null ) {
			drawerLayout.setDrawerShadow( R.drawable.drawer_shadow, Gravity.START);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			drawerToggle = new DrawerToggle(
                    this,
                    drawerLayout,
                    R.drawable.ic_navigation_drawer,
                    R.string.drawer_open,
                    R.string.drawer_close
            );
			drawerLayout.setDrawerListener(drawerToggle);

	        // The flag defaults to true, so on first run it is cleared and the drawer opens 200 ms
	        // later, once. A separate Handler is used, so closeDrawer does not cancel this open.
	        if ( SettingsStore.getInstance(this).getBoolean("misc_first_launch", true) ) {
	        	SettingsStore.getInstance(this).putBoolean("misc_first_launch", false);
		        new Handler().postDelayed(new OpenDrawerTask(this), 200);
	        }
		}
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);

	    // Runs after state restore so the toggle's indicator matches whether the drawer is open.
	    if ( drawerLayout != null )
		    drawerToggle.syncState();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	switch ( item.getItemId() ) {
    		case R.id.menu_about: 
    			AlertDialog.Builder builder_about = new AlertDialog.Builder(this);
    			builder_about.setTitle(R.string.app_name);
    			builder_about.setIcon( getResources().getDrawable(R.drawable.ic_launcher) );
				// If the package info cannot be read, break leaves the switch before show(), so no
				// dialog appears; with versionName "1.2" the message is the version string
				// followed by ": 1.2".
				try {
					// Format the new string
					builder_about.setMessage( getString(R.string.version) + ": " + getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName );
				} catch (PackageManager.NameNotFoundException e) {
                    break;
                }
				builder_about.setPositiveButton(android.R.string.ok, null);
    			builder_about.setNegativeButton( getString(R.string.send_feedback), new FeedbackClickListener(this) );

                builder_about.create().show();

    			break;
    	}

    	return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	analyticsTracker.a();
    }
	
	/**
	 * Keeps the title in the field seeded from getTitle() in onCreate and shows it on the action
	 * bar.
	 */
	@Override
    public void setTitle(CharSequence title) {
        this.title = title;
        getActionBar().setTitle(this.title);
    }
}

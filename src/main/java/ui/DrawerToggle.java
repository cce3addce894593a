package ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

import com.ralsarix.transpro.R;

final class DrawerToggle extends ActionBarDrawerToggle {
    DrawerToggle(BaseActivity baseActivity, Activity mActivity, DrawerLayout drawerLayout, int drawable, int openRes, int closeRes) {
        // Always uses the navigation-drawer icon and the open/close strings, whatever resource ids
        // are passed in.
        super(mActivity, drawerLayout, R.drawable.ic_navigation_drawer, R.string.drawer_open, R.string.drawer_close);
    }
}

/*
 * ActionBarDrawerToggle subclass that passes its arguments unchanged to the superclass and adds no
 * behaviour of its own.
 */
package ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

final class DrawerToggle extends ActionBarDrawerToggle {
    DrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawable, int openRes, int closeRes) {
        super(activity, drawerLayout, drawable, openRes, closeRes);
    }
}

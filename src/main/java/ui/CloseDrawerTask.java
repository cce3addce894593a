/*
 * Runnable posted by closeDrawer that closes the drawer panel held in drawerHolder.
 */
package ui;

final class CloseDrawerTask implements Runnable {

    private BaseActivity activity;

    CloseDrawerTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.drawerLayout.closeDrawer(activity.drawerHolder);
    }
}

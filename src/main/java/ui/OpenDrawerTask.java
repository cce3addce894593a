/*
 * Runnable posted on first launch that opens the drawer panel held in drawerHolder.
 */
package ui;

final class OpenDrawerTask implements Runnable {
    private BaseActivity activity;

    OpenDrawerTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.drawerLayout.openDrawer(activity.drawerHolder);
    }
}

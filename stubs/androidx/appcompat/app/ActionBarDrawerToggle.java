// Stands in for androidx.appcompat.app.ActionBarDrawerToggle: a DrawerListener that tells the framework ActionBar's home button whether it opens or closes the drawer.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
    }

    /** Brings the home button's description in line with whether a drawer is open. */
    public void syncState() {
        // Only the home button's description is set here; the real ActionBarDrawerToggle also
        // moves its drawer indicator icon between the open and closed positions.
        boolean open = false;
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View child = drawerLayout.getChildAt(i);
            if (drawerLayout.isDrawerView(child) && drawerLayout.isDrawerOpen(child)) open = true;
        }
        describeHome(open);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        describeHome(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        describeHome(false);
    }

    private void describeHome(boolean open) {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) bar.setHomeActionContentDescription(open ? closeDrawerContentDescRes : openDrawerContentDescRes);
    }
}

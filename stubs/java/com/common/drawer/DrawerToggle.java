// Stand-in for the drawer toggle of the com.common.drawer library (not served by any registry):
// an action-bar drawer toggle that shows the given drawer image as the home indicator.
package com.common.drawer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

public class DrawerToggle extends ActionBarDrawerToggle {

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDescRes, int closeDescRes) {
        super(activity, drawerLayout, openDescRes, closeDescRes);
        setDrawerIndicatorEnabled(false);
        setHomeAsUpIndicator(drawerImageRes);
    }
}

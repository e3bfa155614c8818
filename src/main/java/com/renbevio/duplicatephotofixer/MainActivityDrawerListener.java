/*
 * Drawer toggle for MainActivity that rebuilds the options menu whenever the drawer finishes
 * opening or closing, so the menu items can reflect the drawer state.
 */
package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

class MainActivityDrawerListener extends ActionBarDrawerToggle {
    final MainActivity activity;

    MainActivityDrawerListener(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int iconRes, int openRes, int closeRes) {
        // The toggle binds to hostActivity. The stored activity is used only to invalidate the
        // menu.
        super(hostActivity, drawerLayout, iconRes, openRes, closeRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View view) {
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View view) {
        this.activity.invalidateOptionsMenu();
    }
}

package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

class DrawerToggle extends ActionBarDrawerToggle {
   final SliderMenu menu;

   DrawerToggle(SliderMenu menu, Activity activity, DrawerLayout drawerLayout, int iconRes, int openRes, int closeRes) {
      super(activity, drawerLayout, iconRes, openRes, closeRes);
      this.menu = menu;
   }

   /**
    * Opening sets hideMenuItems and closing clears it. Each forces the options menu to be rebuilt so it can
    * reflect the flag.
    */
   @Override
   public void onDrawerOpened(View view) {
      this.menu.hideMenuItems = true;
      this.menu.invalidateOptionsMenu();
   }

   @Override
   public void onDrawerClosed(View view) {
      this.menu.hideMenuItems = false;
      this.menu.invalidateOptionsMenu();
   }
}

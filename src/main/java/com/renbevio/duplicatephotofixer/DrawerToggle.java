package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

class DrawerToggle extends b.l.a.e_2 {
   final SliderMenu menu;

   DrawerToggle(SliderMenu menu, Activity activity, DrawerLayout drawerLayout, int iconRes, int openRes, int closeRes) {
      super(activity, drawerLayout, iconRes, openRes, closeRes);
      this.menu = menu;
   }

   /**
    * c sets drawerOpen and d clears it. Each forces the options menu to be rebuilt so it can
    * reflect the flag.
    */
   @Override
   public void c(View view) {
      this.menu.drawerOpen = true;
      this.menu.invalidateOptionsMenu();
   }

   @Override
   public void d(View view) {
      this.menu.drawerOpen = false;
      this.menu.invalidateOptionsMenu();
   }
}

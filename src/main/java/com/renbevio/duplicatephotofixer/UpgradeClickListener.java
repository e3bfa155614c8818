package com.renbevio.duplicatephotofixer;

import android.view.View;

class UpgradeClickListener implements View.OnClickListener {
   final DetailGallery gallery;

   UpgradeClickListener(DetailGallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public void onClick(View view) {
      // Dismisses first, then opens the tracking page with true when savedCount is -1 or higher. Uses
      // the static DetailGallery.sliderMenu, which must be set.
      this.gallery.dialog.dismiss();
      SliderMenu menu = DetailGallery.sliderMenu;
      menu.openTrackingPage(menu.savedCount >= -1);
   }
}

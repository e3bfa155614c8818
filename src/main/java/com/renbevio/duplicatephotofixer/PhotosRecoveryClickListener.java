package com.renbevio.duplicatephotofixer;

import android.view.View;

class PhotosRecoveryClickListener implements View.OnClickListener {
   final MainActivity activity;

   PhotosRecoveryClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // Opens the store page for this package id through AdHelper.
      AdHelper.openPlayStore(this.activity, "com.systweak.photosrecovery");
   }
}

/*
 * Click handler that dismisses the dialog held by the given DetailGallery whenever its view is
 * clicked.
 */
package com.renbevio.duplicatephotofixer;

import android.view.View;

class ContinueListener implements View.OnClickListener {
   final DetailGallery gallery;

   ContinueListener(DetailGallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public void onClick(View view) {
      this.gallery.dialog.dismiss();
   }
}

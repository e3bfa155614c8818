/*
 * Click listener that holds a SliderMenu reference but does nothing when clicked.
 */
package com.renbevio.duplicatephotofixer;

import android.view.View;

class SliderMenuClickListener implements View.OnClickListener {
   final SliderMenu menu;

   SliderMenuClickListener(SliderMenu menu) {
      this.menu = menu;
   }

   @Override
   public void onClick(View view) {
   }
}

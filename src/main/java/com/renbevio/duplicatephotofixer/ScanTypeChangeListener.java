/*
 * Maps the checked radio button to MainActivity.scanFlag: camera gives 0, full gives 1 and custom
 * gives 2; any other id leaves the flag unchanged.
 */
package com.renbevio.duplicatephotofixer;

import android.widget.RadioGroup;

class ScanTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
   final MainActivity activity;

   ScanTypeChangeListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(RadioGroup group, int checkedId) {
      if(checkedId == R.id.camera) {
         this.activity.scanFlag = 0;
      } else if(checkedId == R.id.full) {
         this.activity.scanFlag = 1;
      } else if(checkedId == R.id.custom) {
         this.activity.scanFlag = 2;
      }
   }
}

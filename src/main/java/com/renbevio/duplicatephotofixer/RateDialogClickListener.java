/*
 * Rate dialog button that uses AdHelper to open the store page for this app's own package name,
 * then dismisses the dialog.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class RateDialogClickListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    RateDialogClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AdHelper.openPlayStore(this.activity, this.activity.getPackageName());
        this.dialog.dismiss();
    }
}

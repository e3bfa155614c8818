/*
 * Dialog button handler that opens this app's store page through AdHelper, using the menu's own
 * package name, and then dismisses the dialog.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class OpenStoreListener implements View.OnClickListener {
    final SliderMenu menu;
    final AlertDialog dialog;

    OpenStoreListener(SliderMenu menu, AlertDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AdHelper.openPlayStore(menu, menu.getPackageName());
        dialog.dismiss();
    }
}

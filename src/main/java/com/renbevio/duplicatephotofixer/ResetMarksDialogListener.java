package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the dialog, opens the tracking page, then restarts the search
 * with only the third flag set.
 */
class ResetMarksDialogListener implements View.OnClickListener {
    final SliderMenuDeleteTask host;
    final AlertDialog dialog;

    ResetMarksDialogListener(SliderMenuDeleteTask task, AlertDialog alertDialog) {
        this.host = task;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        SliderMenu sliderMenu = this.host.owner.menu;
        sliderMenu.openTrackingPage(sliderMenu.savedCount >= -1);
        this.host.owner.menu.startScan(false, false, true, false, false);
    }
}

/*
 * Dismisses the dialog and restarts the activity's scan through the delete task's owner, with only
 * the third startScan flag true.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class DismissAndResetListener implements View.OnClickListener {
    final SliderMenuDeleteTask host;
    final AlertDialog dialog;

    DismissAndResetListener(SliderMenuDeleteTask task, AlertDialog alertDialog) {
        this.host = task;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.host.owner.menu.startScan(false, false, true, false, false);
    }
}

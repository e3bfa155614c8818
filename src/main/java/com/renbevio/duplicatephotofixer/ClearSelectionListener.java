/*
 * Dismisses the dialog and restarts the activity's scan through the delete task's owner, with all
 * five startScan flags false.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class ClearSelectionListener implements View.OnClickListener {
    final SliderMenuDeleteTask host;
    final AlertDialog dialog;

    ClearSelectionListener(SliderMenuDeleteTask task, AlertDialog alertDialog) {
        this.host = task;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.host.owner.menu.startScan(false, false, false, false, false);
    }
}

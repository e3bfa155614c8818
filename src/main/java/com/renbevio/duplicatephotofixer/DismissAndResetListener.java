package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the dialog and restarts the duplicate search with only the third flag set.
 */
class DismissAndResetListener implements View.OnClickListener {
    final DeleteDuplicatesTask2 host;
    final AlertDialog dialog;

    DismissAndResetListener(DeleteDuplicatesTask2 deleteDuplicatesTask, AlertDialog alertDialog) {
        this.host = deleteDuplicatesTask;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.host.owner.menu.startScan(false, false, true, false, false);
    }
}

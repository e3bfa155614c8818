/*
 * Dismisses the dialog, then runs the gallery's Back handling. The gallery is reached through the
 * owning delete task's host.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class BackPressDialogListener implements View.OnClickListener {
    final DeleteDuplicatesTask host;
    final AlertDialog dialog;

    BackPressDialogListener(DeleteDuplicatesTask deleteDuplicatesTask, AlertDialog alertDialog) {
        this.host = deleteDuplicatesTask;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.host.host.gallery.onBackPressed();
    }
}

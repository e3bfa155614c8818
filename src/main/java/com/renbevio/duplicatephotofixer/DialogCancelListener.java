/*
 * Click handler for a dialog owned by a DeleteTask: it closes the dialog, then calls startScan on
 * the task's menu with all five flags false.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final DeleteTask host;
    final AlertDialog dialog;

    DialogCancelListener(DeleteTask host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        host.menu.startScan(false, false, false, false, false);
    }
}

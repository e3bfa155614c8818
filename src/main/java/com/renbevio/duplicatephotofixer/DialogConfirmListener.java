/*
 * Closes its dialog and reruns the DeleteTask menu's startScan with only the third flag set, the
 * same call the back-confirm listener makes when the grid is shown.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
    final DeleteTask host;
    final AlertDialog dialog;

    DialogConfirmListener(DeleteTask host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        host.menu.startScan(false, false, true, false, false);
    }
}

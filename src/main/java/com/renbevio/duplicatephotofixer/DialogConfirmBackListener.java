/*
 * Closes the dialog, then leaves the menu screen with a back press if its grid is hidden, or
 * otherwise reruns startScan with only the third flag true.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class DialogConfirmBackListener implements View.OnClickListener {
    final DeleteTask host;
    final AlertDialog dialog;

    DialogConfirmBackListener(DeleteTask host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (host.menu.gridView.getVisibility() == View.GONE) {
            host.menu.onBackPressed();
        } else {
            host.menu.startScan(false, false, true, false, false);
        }
    }
}

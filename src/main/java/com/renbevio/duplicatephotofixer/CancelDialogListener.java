/*
 * Dismisses the dialog it was built with and does nothing else; the owner it receives is only
 * stored.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel on the SD-card steps dialog: only closes it.
 */
class CancelDialogListener implements View.OnClickListener {
    final Runnable owner;
    final AlertDialog dialog;

    CancelDialogListener(Runnable owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

/*
 * Shows a non-cancelable dialog from the steps layout. Its two buttons get listeners that hold the
 * dialog, so either one can dismiss it. The run uses the gallery reached through the delete task's
 * host.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class GrantPermissionRunnable implements Runnable {
    final DeleteDuplicatesTask host;

    GrantPermissionRunnable(DeleteDuplicatesTask deleteDuplicatesTask) {
        this.host = deleteDuplicatesTask;
    }

    @Override
    public void run() {
        View inflate = this.host.host.gallery.getLayoutInflater().inflate(R.layout.steps_layout, null);
        AlertDialog create = new AlertDialog.Builder(this.host.host.gallery).create();
        create.setView(inflate);
        create.setCancelable(false);
        create.show();
        TextView textView = (TextView) inflate.findViewById(R.id.give_permission);
        TextView textView2 = (TextView) inflate.findViewById(R.id.cancel);
        // The dialog is passed to each listener so a button can close it.
        textView.setOnClickListener(new PermissionGrantListener(this, create));
        textView2.setOnClickListener(new CancelDialogListener(this, create));
    }
}

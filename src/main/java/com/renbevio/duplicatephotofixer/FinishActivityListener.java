package com.renbevio.duplicatephotofixer;

import android.content.DialogInterface;

/**
 * Dialog button that closes the dialog and then finishes the delete task's activity.
 */
class FinishActivityListener implements DialogInterface.OnClickListener {
    final DeleteDuplicatesTask host;

    FinishActivityListener(DeleteDuplicatesTask deleteDuplicatesTask) {
        this.host = deleteDuplicatesTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.host.host.gallery.finish();
    }
}

package com.renbevio.duplicatephotofixer;

import android.content.DialogInterface;

/**
 * Dialog button that closes the dialog and then leaves the gallery as Back does, so the grid regroups.
 */
class FinishActivityListener implements DialogInterface.OnClickListener {
    final DeleteDuplicatesTask host;

    FinishActivityListener(DeleteDuplicatesTask deleteDuplicatesTask) {
        this.host = deleteDuplicatesTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.host.host.gallery.onBackPressed();
    }
}

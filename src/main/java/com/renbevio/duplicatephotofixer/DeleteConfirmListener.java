/*
 * Reacts to any click on a dialog by starting a DeleteDuplicatesTask, handing it this listener,
 * which holds the gallery, and the dialog.
 */
package com.renbevio.duplicatephotofixer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DetailGallery gallery;

    DeleteConfirmListener(DetailGallery detailgallery) {
        this.gallery = detailgallery;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so every click starts a new task with no arguments.
        new DeleteDuplicatesTask(this, dialog).execute(new Void[0]);
    }
}

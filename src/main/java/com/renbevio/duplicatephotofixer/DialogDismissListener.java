package com.renbevio.duplicatephotofixer;

import android.content.DialogInterface;

/**
 * Closes the dialog and changes nothing else.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogDismissListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

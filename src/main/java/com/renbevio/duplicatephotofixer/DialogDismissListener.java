/*
 * Dialog button handler that just dismisses the dialog it is attached to, whichever button was
 * pressed.
 */
package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DialogDismissListener(Activity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Click handler that dismisses the given AlertDialog and then sends a back press to the host
 * task's activity.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class DialogBackListener implements View.OnClickListener {
    final ActivityResultTask host;
    final AlertDialog dialog;

    DialogBackListener(ActivityResultTask host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        host.activity.onBackPressed();
    }
}

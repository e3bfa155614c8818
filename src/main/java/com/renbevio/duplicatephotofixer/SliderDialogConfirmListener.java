/*
 * Closes its dialog, then calls openTrackingPage with whether the menu's savedCount is at least
 * -1. It then reruns startScan with only the third flag true, so tracking runs before the rescan.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class SliderDialogConfirmListener implements View.OnClickListener {
    final DeleteTask host;
    final AlertDialog dialog;

    SliderDialogConfirmListener(DeleteTask host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.host.menu.openTrackingPage(this.host.menu.savedCount >= -1);
        this.host.menu.startScan(false, false, true, false, false);
    }
}

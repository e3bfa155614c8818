package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class ResetAndBackListener implements View.OnClickListener {
    final ActivityResultTask host;
    final AlertDialog dialog;

    ResetAndBackListener(ActivityResultTask host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // This passes true whenever savedCount is -1 or more. The dialog is dismissed before
        // the tracking page opens and the activity goes back.
        DetailGallery.sliderMenu.openTrackingPage(DetailGallery.sliderMenu.savedCount >= -1);
        host.activity.onBackPressed();
    }
}

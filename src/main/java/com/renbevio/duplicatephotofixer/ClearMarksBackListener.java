package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the dialog, opens the tracking page, then runs back handling. DetailGallery.sliderMenu must
 * already be set.
 */
class ClearMarksBackListener implements View.OnClickListener {
    final DeleteDuplicatesTask host;
    final AlertDialog dialog;

    ClearMarksBackListener(DeleteDuplicatesTask deleteDuplicatesTask, AlertDialog alertDialog) {
        this.host = deleteDuplicatesTask;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        SliderMenu sliderMenu = DetailGallery.sliderMenu;
        sliderMenu.openTrackingPage(sliderMenu.savedCount >= -1);
        this.host.host.gallery.onBackPressed();
    }
}

/*
 * Click listener that sets MainActivity's scan flag to 2. It starts the scan flow only when
 * checkPermissions, called with request code 104 for write storage, returns true.
 */
package com.renbevio.duplicatephotofixer;

import android.Manifest;
import android.view.View;

class MainActivityPermissionListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.scanFlag = 2;
        if (this.activity.app.checkPermissions(this.activity, 104, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.activity.startScanFlow(false);
        }
    }
}

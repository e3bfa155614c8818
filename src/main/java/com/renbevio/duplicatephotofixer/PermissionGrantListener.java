/*
 * Serves both the gallery and the menu flows: either constructor reduces its runnable to the
 * activity that receives the picker result.
 */
package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

/**
 * "Give permission" on the SD-card steps dialog: closes it and opens the document-tree picker;
 * the screen handles its answer under request code 4.
 */
class PermissionGrantListener implements View.OnClickListener {
    final Activity activity;
    final AlertDialog dialog;

    PermissionGrantListener(GrantPermissionRunnable owner, AlertDialog dialog) {
        // The gallery path goes through two host links and the menu path through host and owner;
        // both end at an activity.
        this.activity = owner.host.host.gallery;
        this.dialog = dialog;
    }

    PermissionGrantListener(SliderMenuGrantPermissionRunnable owner, AlertDialog dialog) {
        this.activity = owner.host.owner.menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 4);
    }
}

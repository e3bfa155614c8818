/*
 * Records in the shared AdHelper flag that a folder was picked, then hands the picker's current
 * directory path to returnChosenDir.
 */
package com.renbevio.duplicatephotofixer;

import android.view.View;

class DirectoryNavListener implements View.OnClickListener {
    final DirectoryPicker picker;

    DirectoryNavListener(DirectoryPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        AdHelper.directoryPicked = true;
        picker.returnChosenDir(this.picker.currentDir.getAbsolutePath());
    }
}

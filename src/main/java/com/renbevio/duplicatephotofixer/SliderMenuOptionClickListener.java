package com.renbevio.duplicatephotofixer;

import android.content.DialogInterface;
import android.content.Intent;

class SliderMenuOptionClickListener implements DialogInterface.OnClickListener {
    final SliderMenu menu;

    SliderMenuOptionClickListener(SliderMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // When an interstitial is shown, the choice is not acted on here and reScanRequested keeps its value.
        if (!AdHelper.showInterstitialIfReady(this.menu)) {
            // 0 rescans from cameraPath, 1 rescans without changing chosenDirectory, and any other index
            // opens DirectoryPicker with request code 140.
            if (this.menu.optionsChoice == 0) {
                this.menu.chosenDirectory = this.menu.cameraPath;
                this.menu.resumeScan = true;
                this.menu.startScan(false, false, false, false, false);
            } else if (this.menu.optionsChoice != 1) {
                this.menu.firstRun = true;
                Intent settings = new Intent(this.menu, DirectoryPicker.class);
                settings.putExtra("first", this.menu.firstRun);
                this.menu.startActivityForResult(settings, 140);
            } else {
                this.menu.startScan(false, false, false, false, false);
            }
            this.menu.reScanRequested = false;
        }
    }
}

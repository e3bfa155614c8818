package com.renbevio.duplicatephotofixer;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdCloseHandler extends AdListener {
    final SliderMenu menu;

    AdCloseHandler(SliderMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAdClosed() {
        // This only logs and does not change the flow below.
        if (AdHelper.directoryPicked) {
            Log.e("Select_folder_onresum->", "Select_folder_adclose->");

        }

        // The flags are checked in this order and at most one branch runs per call, so
        // markRequested takes priority.
        if (menu.markRequested) {
            menu.confirmDelete();
            menu.markRequested = false;

        } else if (menu.deleteRequested) {
            menu.deleteRequested = false;
            // While the no-duplicates view is visible, no delete is confirmed, although the flag is
            // already cleared.
            if (menu.noRecordLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            if (menu.scanFinished) {
                menu.confirmDelete();
            }
        } else if (menu.reScanRequested) {
            menu.reScanRequested = false;
            if (menu.optionsChoice == 0) {
                // Choice 0 scans from cameraPath. Choices other than 0 and 1 start
                // DirectoryPicker with request code 140.
                menu.chosenDirectory = menu.cameraPath;
                menu.resumeScan = true;
                menu.startScan(false, false, false, false, false);
            } else if (menu.optionsChoice == 1) {
                menu.startScan(false, false, false, false, false);
            } else {
                AdHelper.enabled = false;
                menu.firstRun = true;
                Intent intent = new Intent(menu, DirectoryPicker.class);
                intent.putExtra("first", menu.firstRun);
                menu.startActivityForResult(intent, 140);
            }
            menu.drawerLayout.closeDrawer(Gravity.START);
        }

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }
}

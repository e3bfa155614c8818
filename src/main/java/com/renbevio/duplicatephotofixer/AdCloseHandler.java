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
    public void f() {
        // This only logs and does not change the flow below.
        if (AdHelper.directoryPicked) {
            Log.e("Select_folder_onresum->", "Select_folder_adclose->");

        }

        // The flags are checked in this order and at most one branch runs per call, so
        // pendingReopen takes priority.
        if (menu.pendingReopen) {
            menu.reopenPicker();
            menu.pendingReopen = false;

        } else if (menu.pendingFolderPick) {
            menu.pendingFolderPick = false;
            // While the folder view is visible, the picker is not reopened, although the flag is
            // already cleared.
            if (menu.folderView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (menu.showPicker) {
                menu.reopenPicker();
            }
        } else if (menu.pendingPicker) {
            menu.pendingPicker = false;
            if (menu.pickerMode == 0) {
                // Mode 0 saves currentPath before applying state. Modes other than 0 and 1 start
                // DirectoryPicker with request code 140.
                menu.savedPath = menu.currentPath;
                menu.returnFromPicker = true;
                menu.applyState(false, false, false, false, false);
            } else if (menu.pickerMode == 1) {
                menu.applyState(false, false, false, false, false);
            } else {
                AdHelper.enabled = false;
                menu.firstRun = true;
                Intent intent = new Intent(menu, DirectoryPicker.class);
                intent.putExtra("first", menu.firstRun);
                menu.startActivityForResult(intent, 140);
            }
            menu.drawer.d(Gravity.START);
        }

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void i() {
    }

    @Override
    public void j() {
    }

    @Override
    public void k() {
    }

    @Override
    public void o() {
    }
}

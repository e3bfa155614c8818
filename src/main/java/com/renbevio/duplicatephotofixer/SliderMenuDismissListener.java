/*
 * Dialog button that dismisses the dialog. It also finishes SliderMenu when that screen's grid
 * view is GONE.
 */
package com.renbevio.duplicatephotofixer;

import android.content.DialogInterface;
import android.view.View;

class SliderMenuDismissListener implements DialogInterface.OnClickListener {
    final SliderMenu menu;

    SliderMenuDismissListener(SliderMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.menu.gridView.getVisibility() == View.GONE) {
            this.menu.finish();
        }
    }
}

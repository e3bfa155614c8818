/*
 * Records the option picked in a SliderMenu choice dialog as optionsChoice, which
 * SliderMenuOptionClickListener reads later.
 */
package com.renbevio.duplicatephotofixer;

import android.content.DialogInterface;

class SliderMenuChoiceListener implements DialogInterface.OnClickListener {
    final SliderMenu menu;

    SliderMenuChoiceListener(SliderMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.menu.optionsChoice = which;
    }
}

package com.renbevio.duplicatephotofixer;

import android.view.View;

/**
 * Clicks have no effect here; the held menu is never read.
 */
class SliderMenuClickListener implements View.OnClickListener {
    final SliderMenu menu;

    SliderMenuClickListener(SliderMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
    }
}

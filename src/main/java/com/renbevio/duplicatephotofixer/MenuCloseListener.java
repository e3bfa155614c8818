/*
 * Dialog button handler that dismisses the dialog and then finishes the SliderMenu activity it was
 * built with.
 */
package com.renbevio.duplicatephotofixer;

import android.content.DialogInterface;

class MenuCloseListener implements DialogInterface.OnClickListener {

	final SliderMenu menu;

	MenuCloseListener(SliderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
        dialog.dismiss();
        this.menu.finish();
    }
}

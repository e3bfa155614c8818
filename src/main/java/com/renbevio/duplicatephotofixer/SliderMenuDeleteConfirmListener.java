/*
 * Links the confirm dialog to the background delete: each click builds and runs a fresh task,
 * since an AsyncTask instance can execute only once.
 */
package com.renbevio.duplicatephotofixer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

/**
 * Starts a {@link SliderMenuDeleteTask} for the clicked dialog.
 */
class SliderMenuDeleteConfirmListener implements DialogInterface.OnClickListener {

	/**
	 * The menu whose scan results and selections the task deletes.
	 */
	final SliderMenu menu;

	SliderMenuDeleteConfirmListener(SliderMenu menu) {
		this.menu = menu;
	}

	@Override
	@SuppressLint({"InflateParams", "StaticFieldLeak"})
	public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which) {
		// Hands over itself, which carries the menu, plus the dialog. Every button starts the
		// task, since which is ignored.
		new SliderMenuDeleteTask(this, dialog).execute();
	}
}

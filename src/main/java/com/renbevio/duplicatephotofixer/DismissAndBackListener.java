/*
 * Handles the summary's OK button: it dismisses the summary dialog, then triggers the gallery's
 * back action.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class DismissAndBackListener implements View.OnClickListener
{
	final DeleteDuplicatesTask task;
	final AlertDialog dialog;

	DismissAndBackListener(DeleteDuplicatesTask task, AlertDialog dialog)
	{
		this.task = task;
		this.dialog = dialog;
	}

	public void onClick(View view)
	{
		this.dialog.dismiss();
		this.task.host.gallery.onBackPressed();
	}
}

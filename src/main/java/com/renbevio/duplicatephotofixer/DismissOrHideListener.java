package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;

class DismissOrHideListener implements View.OnClickListener
{
	final SliderMenuDeleteTask task;
	final AlertDialog dialog;

	DismissOrHideListener(SliderMenuDeleteTask task, AlertDialog dialog)
	{
		this.task = task;
		this.dialog = dialog;
	}

	public void onClick(View view)
	{
		this.dialog.dismiss();
		// A gone grid means there is nothing to return to, so back is used. Otherwise the
		// duplicates are regrouped and the activity stays open.
		if(this.task.owner.menu.gridView.getVisibility() == View.GONE)
		{
			this.task.owner.menu.onBackPressed();
		}
		else
		{
			this.task.owner.menu.startScan(false, false, true, false, false);
		}
	}
}

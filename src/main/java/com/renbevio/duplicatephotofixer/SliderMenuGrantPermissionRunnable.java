/*
 * Builds a dialog from the steps layout on the activity reached through host.owner.menu and shows
 * it. It then wires the layout's give_permission view to a PermissionGrantListener and its cancel
 * view to a CancelDialogListener. Each listener receives this runnable and the dialog it acts on.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

/**
 * Same permission steps dialog, shown for SliderMenuDeleteTask through its owner's SliderMenu.
 */
class SliderMenuGrantPermissionRunnable implements Runnable {
    final SliderMenuDeleteTask host;

    SliderMenuGrantPermissionRunnable(SliderMenuDeleteTask task) {
        this.host = task;
    }

    @Override
    public void run() {
        View inflate = this.host.owner.menu.getLayoutInflater().inflate(R.layout.steps_layout, null);
        AlertDialog create = new AlertDialog.Builder(this.host.owner.menu).create();
        create.setView(inflate);
        // Back presses and outside taps do not close the dialog, so the user leaves it through one
        // of the two views wired below.
        create.setCancelable(false);
        create.show();
        TextView textView = (TextView) inflate.findViewById(R.id.give_permission);
        TextView textView2 = (TextView) inflate.findViewById(R.id.cancel);
        textView.setOnClickListener(new PermissionGrantListener(this, create));
        textView2.setOnClickListener(new CancelDialogListener(this, create));
    }
}

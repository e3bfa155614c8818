/*
 * Hides the host's calculatingLayout and shows its processLayout; as it changes views, it must run
 * on the UI thread.
 */
package com.renbevio.duplicatephotofixer;

import android.view.View;

/**
 * Hashing is done: swaps the hashing progress for the grouping progress.
 */
class CompareStatusRunnable implements Runnable {
    final FindDuplicatesTask task;

    CompareStatusRunnable(FindDuplicatesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.host.setViewsVisibility(View.GONE, task.host.calculatingLayout);
        task.host.setViewsVisibility(View.VISIBLE, task.host.processLayout);
    }
}

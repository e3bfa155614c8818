/*
 * A clickable text span. A tap starts, from the task's host activity, the intent that
 * AppUtils.getFacebookIntent builds for that host.
 */
package com.renbevio.duplicatephotofixer;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The link at the end of the "no duplicates" text: opens the Facebook page.
 */
class SpanClickListener extends ClickableSpan {
    final FindDuplicatesTask task;

    SpanClickListener(FindDuplicatesTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        task.host.startActivity(AppUtils.getFacebookIntent(task.host));
    }
}

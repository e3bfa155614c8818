/*
 * Dismisses the alert, then finishes the SubmitFeedbackTask's feedback activity, so one OK leaves
 * the feedback screen.
 */
package com.renbevio.duplicatephotofixer;

import android.content.DialogInterface;

/**
 * OK on the "feedback sent" alert: closes the alert and the feedback screen.
 */
class FeedbackOkListener implements DialogInterface.OnClickListener {
    final SubmitFeedbackTask task;

    FeedbackOkListener(SubmitFeedbackTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.feedback.finish();
    }
}

/*
 * Uploads the feedback in the background behind a non-cancelable progress dialog. It builds a
 * unique file name, calls FeedbackUploader, and on success shows an alert whose OK button uses
 * FeedbackOkListener. A failed upload only dismisses the progress dialog.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

class SubmitFeedbackTask extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialog progressDialog;
    final Feedback feedback;

    SubmitFeedbackTask(Feedback feedback) {
        this.feedback = feedback;
    }

    /**
     * The name joins the timestamp and a random suffix from 0 to 99999 with a space. The suffix
     * keeps two uploads in the same minute from sharing a name.
     */
    protected Boolean submitFeedback(Void... params) {
        int suffix = new Random().nextInt(100000);
        String timeStamp = new SimpleDateFormat("yyyyMMdd HHmm").format(new Date(System.currentTimeMillis()));
        String fileName = "DPRforAndroid-Feedback" + timeStamp + " " + suffix + ".xml";
        return new FeedbackUploader(this.feedback, fileName).uploadFeedback();
    }

    protected void showResult(Boolean uploaded) {
        this.progressDialog.dismiss();
        // uploadFeedback returns a primitive boolean, so this unboxing never sees null.
        if (uploaded) {
            AlertDialog dialog = new AlertDialog.Builder(this.feedback).setTitle(this.feedback.getResources().getString(R.string.alert)).setMessage(this.feedback.getResources().getString(R.string.SubmitFeedbacksuccessfully)).setPositiveButton(this.feedback.getResources().getString(R.string.ok_alert), new FeedbackOkListener(this)).setCancelable(false).create();
            dialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        return submitFeedback(params);
    }

    @Override
    protected void onPostExecute(Boolean uploaded) {
        showResult(uploaded);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.feedback, this.feedback.getResources().getString(R.string.loading), this.feedback.getResources().getString(R.string.pleasewait), false, false);
    }
}

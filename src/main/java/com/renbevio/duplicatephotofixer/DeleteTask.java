/*
 * Deletes the user's selected scan results on a background thread, then shows a summary dialog.
 * onPreExecute resets the menu's deletedCount and deletedSize and opens a progress dialog.
 * doInBackground hands off to deleteFiles, which removes each selected file, refreshes the media
 * store and updates those shared counters. onPostExecute hands off to showResult, which builds the
 * summary from the counters and the menu's savedCount and savedSize. The skipped field carries the
 * nothing-to-delete case from the worker to the result step.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

class DeleteTask extends AsyncTask<Void, Integer, Void> {
    final SliderMenu menu;

    private ProgressDialog progressDialog;

    /**
     * Activity-result values kept from the constructor and passed unchanged to SdCardFileUtil
     * before any file is touched.
     */
    final int requestCode;
    final int resultCode;
    final Intent data;

    /**
     * Raised above zero when there is nothing to delete; showResult then only closes the progress
     * dialog.
     */
    int skipped = 0;

    DeleteTask(SliderMenu menu, int requestCode, int resultCode, Intent data) {
        this.menu = menu;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    protected void onPreExecute() {
        // Reset before the worker starts, so the summary counts only this run.
        menu.deletedCount = 0;
        menu.deletedSize = 0;
        progressDialog = new ProgressDialog(menu);
        progressDialog.setMessage(menu.getString(R.string.pleasewait));
        progressDialog.setMax(menu.scanResult.items.length);
        // Not cancelable, so the user cannot close it while files are still being removed.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    protected Void deleteFiles(Void... params) {
        // The stored activity result is handed on first, before the result list is read.
        com.renbevio.duplicatephotofixer.util.SdCardFileUtil.onSdCardPermissionResult(requestCode, resultCode, data, menu);

        // Covers a null result, a null array and an empty array alike, so no loop runs and no
        // dialog is built.
        if (menu.scanResult == null || menu.scanResult.items == null || menu.scanResult.items.length == 0) {
            skipped++;
            return null;
        }
        for (int i = 0; i < menu.scanResult.items.length; i++) {
            // Only items flagged selected are deleted; the rest are neither touched nor counted.
            if (menu.scanResult.items[i].selected) {
                File file = new File(menu.scanResult.items[i].path);
                // A false result leaves the counters and the scanner's hashes unchanged and only
                // prints a message.
                boolean deleted = com.renbevio.duplicatephotofixer.util.SdCardFileUtil.deleteFile(file, menu);
                if (deleted) {
                    // Progress is the item's index. It is reported through publishProgress on the
                    // UI thread and also set by a direct updateProgress call.
                    publishProgress(i);
                    updateProgress(i);
                    // Two media refreshes run for the same file: a MediaScannerConnection scan of
                    // the path with SliderMenu.MIME_TYPES, and a scan-file broadcast for its file
                    // URI.
                    MediaScannerConnection.scanFile(menu, new String[]{menu.scanResult.items[i].path}, SliderMenu.MIME_TYPES, null);
                    Intent deleteImageIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    deleteImageIntent.setData(Uri.fromFile(file));
                    menu.sendBroadcast(deleteImageIntent);
                    menu.deletedCount++;
                    menu.deletedSize += menu.scanResult.items[i].size;
                    // The id is passed boxed, so remove matches it as a value and never reads it
                    // as a list position.
                    menu.duplicateScanner.hashes.remove(Integer.valueOf(menu.scanResult.items[i].id));

                } else {
                    System.out.println("File is not able to delete");
                }
            }
        }
        // The progress dialog closes first (dismiss posts itself to the UI thread), then this
        // worker thread pauses one second before the summary appears, so the UI never freezes.
        progressDialog.dismiss();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    protected void showResult(Void result) {
        // Dismissed here as well because the early return in deleteFiles leaves the dialog open.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // When there was nothing to delete, no summary dialog is shown.
        if (skipped > 0) {
            return;
        }

        View dialogView = menu.getLayoutInflater().inflate(R.layout.delete_image_alert, null);
        final AlertDialog dialog = new AlertDialog.Builder(menu).create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
        TextView filessize = (TextView) dialogView.findViewById(R.id.size_txt);
        TextView percentView = (TextView) dialogView.findViewById(R.id.percent_saved_space);
        TextView filecount = (TextView) dialogView.findViewById(R.id.filecount);
        TextView filesize = (TextView) dialogView.findViewById(R.id.filessize);
        TextView remain_file_count = (TextView) dialogView.findViewById(R.id.remain_files);
        TextView remain_file_size = (TextView) dialogView.findViewById(R.id.remain_file_size);
        TextView upgrade_desc_txt = (TextView) dialogView.findViewById(R.id.upgrade_desc_txt);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close_dialog);
        // The untranslatable token becomes %d so String.format can fill it; it gets -1 here and
        // the view is hidden on the next line.
        String upgrade_text = menu.getResources().getString(R.string.upgrade_desc).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d");
        upgrade_desc_txt.setText(String.format(upgrade_text, -1));
        upgrade_desc_txt.setVisibility(View.GONE);
        Button upgrade = (Button) dialogView.findViewById(R.id.upgrade);
        close.setOnClickListener(new DialogConfirmListener(this, dialog));
        upgrade.setOnClickListener(new SliderDialogConfirmListener(this, dialog));

        final Button details = (Button) dialogView.findViewById(R.id.details);
        final Button rescan = (Button) dialogView.findViewById(R.id.rescan);
        // The getSavedSpace result is multiplied by 100, divided by 1024 and rounded. For example,
        // 512 shows "50%" and 256 shows "25%".
        percentView.setText((int) Math.round((AppUtils.getSavedSpace(menu, 0L) * 100.0 / 1024)) + "%");
        // savedCount minus deletedCount is the number of duplicates left. When it is zero both
        // remaining lines are hidden, although their text is still filled in below.
        if (menu.savedCount - menu.deletedCount == 0) {
            remain_file_count.setVisibility(View.GONE);
            remain_file_size.setVisibility(View.GONE);
        }
        String remain_size_txt = menu.getResources().getString(R.string.remain_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s");
        String remain_size = AppUtils.formatSize(menu.savedSize - menu.deletedSize);

        // Any comma in the formatted size becomes a dot, so "1,5 MB" shows as "1.5 MB"; the
        // translated words keep theirs.
        if (remain_size.contains(",")) {
            remain_size = remain_size.replace(",", ".");
        }
        // Wraps the remaining size in a red font tag, which Html.fromHtml renders further down.
        remain_size_txt = String.format(remain_size_txt, "<font color='#cc0000'>" + remain_size + "</font>");

        String remain_file_count_txt = menu.getResources().getString(R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s");
        remain_file_count_txt = String.format(remain_file_count_txt, "<font color='#cc0000'>" + (menu.savedCount - menu.deletedCount) + "</font>");

        remain_file_count.setText(Html.fromHtml(remain_file_count_txt));

        remain_file_size.setText(Html.fromHtml(remain_size_txt));

        // Adds a trailing space and then applies the same comma-to-dot swap as the remaining size.
        String file_size_text = AppUtils.formatSize(menu.deletedSize) + " ";
        if (file_size_text.contains(",")) {
            file_size_text = file_size_text.replace(",", ".");
        }
        filessize.setText(file_size_text);
        // The deleted count replaces the token. For example, 3 deletions put 3 into the translated
        // headline.
        String duplicate_file_count = menu.getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d");
        duplicate_file_count = String.format(duplicate_file_count, menu.deletedCount);
        filecount.setText(Html.fromHtml(duplicate_file_count));
        String duplicate_file_size = menu.getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s");
        String freed_size = AppUtils.formatSize(menu.deletedSize);
        if (freed_size.contains(",")) {
            freed_size = freed_size.replace(",", ".");
        }
        // The freed size is shown in green, while the remaining size uses red.
        duplicate_file_size = String.format(duplicate_file_size, "<font color='#4DAA0F'>" + freed_size + "</font>");
        // Summary sent to the application's event client. For example, savedCount 10 and
        // deletedCount 4 give "... Deleted Duplicates : 4 Remain Duplicates : 6".
        String text_to_fb = "Total Duplicates : " + menu.savedCount + " Deleted Duplicates : " + menu.deletedCount + " Remain Duplicates : " + (menu.savedCount - menu.deletedCount);
        UILApplication.getInstance().facebookClient.logEvent(text_to_fb);
        filesize.setText(Html.fromHtml(duplicate_file_size));
        // The rescan and details handlers each receive this task and the dialog.
        rescan.setOnClickListener(new DialogCancelListener(this, dialog));
        details.setOnClickListener(new DialogConfirmBackListener(this, dialog));
    }

    /**
     * Uses only the first value; every caller in this class passes a single item index.
     */
    public void updateProgress(Integer... progress) {
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the worker thread; all the work is in deleteFiles.
        return deleteFiles(params);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after deleteFiles returns.
        showResult(result);
    }
}

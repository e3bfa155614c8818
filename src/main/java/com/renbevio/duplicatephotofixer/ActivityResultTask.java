/*
 * Handles the answer to the SD-card tree request for the detail gallery, then removes the group's
 * marked photos in the background. onPreExecute shows a horizontal progress dialog. doInBackground
 * hands the answer to SdCardFileUtil and walks the static DetailGallery.selectedImages list from
 * last to first, collecting counts, freed bytes and deleted items in fields. onPostExecute drops
 * those items from the list, refreshes both adapters and fills the delete summary, turning commas
 * in sizes into dots and scaling the getSavedSpace 1024ths to a percent, so 768 shows as 75%.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbevio.duplicatephotofixer.util.SdCardFileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * DetailGallery's twin of DeleteTask: after the SD-card tree grant (request 4) it stores the grant,
 * deletes the group's marked photos through it and shows the delete summary.
 */
class ActivityResultTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Supplies the strings, adapters, lastIndex, totalSize and inflater used once the deletes are
     * done.
     */
    final DetailGallery activity;
    /**
     * These three values are passed unchanged to SdCardFileUtil.onSdCardPermissionResult; the task
     * itself never inspects them.
     */
    final int requestCode;
    final int resultCode;
    final Intent data;
    private ProgressDialog progressDialog;
    /**
     * Sum of item.size over confirmed deletions, shown as the freed size and subtracted from
     * activity.totalSize for the remaining size.
     */
    long freedBytes = 0;
    int deletedCount = 0;
    /**
     * Entries are the very objects read from selectedImages, which removeAll later drops from that
     * list.
     */
    final ArrayList<ImageItem> deletedItems = new ArrayList<>();

    ActivityResultTask(DetailGallery activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.pleasewait));
        // Max counts every image in the list, selected or not, while progress counts deletions, so
        // the bar reaches the end only when every image is deleted.
        progressDialog.setMax(DetailGallery.selectedImages.size());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The grant is handled first, on this background thread, before any delete is tried.
        SdCardFileUtil.onSdCardPermissionResult(requestCode, resultCode, data, activity);
        // The deleted photos leave the list in onPostExecute, on the UI thread, so that the
        // gallery adapters never read the list while it changes.
        for (int i = DetailGallery.selectedImages.size() - 1; i >= 0; i--) {
            ImageItem item = DetailGallery.selectedImages.get(i);
            // The && short-circuits, so unselected items never reach deleteFile; a false from
            // deleteFile leaves the item in the list and the counts unchanged.
            if (item.selected && SdCardFileUtil.deleteFile(new File(item.path), activity)) {
                deletedCount++;
                freedBytes += item.size;
                // sliderMenu is static and may be null, in which case the scanner's hashes are
                // left untouched.
                if (DetailGallery.sliderMenu != null) {
                    DetailGallery.sliderMenu.duplicateScanner.hashes.remove(item.id);
                }
                deletedItems.add(item);
            }
            // Published on every pass, deleted or not: with 5 images of which 2 are deleted, the
            // bar ends at 2 of 5.
            publishProgress(deletedCount);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        progressDialog.dismiss();
        DetailGallery.selectedImages.removeAll(deletedItems);
        // Both adapters are told after the list shrinks, so the pager and the thumbnails drop the
        // same items.
        activity.pagerAdapter.notifyDataSetChanged();
        activity.galleryAdapter.notifyDataSetChanged();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.delete_image_alert, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
        // The text, upgrade note and details button do not apply to this summary and are hidden.
        dialogView.findViewById(R.id.txt).setVisibility(View.GONE);
        dialogView.findViewById(R.id.upgrade_desc_txt).setVisibility(View.GONE);
        dialogView.findViewById(R.id.details).setVisibility(View.GONE);
        // lastIndex minus this run's deletions: lastIndex 7 with 3 deleted gives 4, which also
        // fills the remain_files text; 0 hides both remaining rows.
        int remaining = activity.lastIndex - deletedCount;
        if (remaining == 0) {
            dialogView.findViewById(R.id.remain_files).setVisibility(View.GONE);
            dialogView.findViewById(R.id.remain_file_size).setVisibility(View.GONE);
        }
        ((TextView) dialogView.findViewById(R.id.size_txt)).setText(AppUtils.formatSize(freedBytes).replace(",", ".") + " ");
        ((TextView) dialogView.findViewById(R.id.percent_saved_space)).setText(
                Math.round(AppUtils.getSavedSpace(activity, 0L) * 100.0 / 1024.0) + "%");
        ((TextView) dialogView.findViewById(R.id.filecount)).setText(Html.fromHtml(String.format(activity.getString(
                R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), deletedCount)));
        ((TextView) dialogView.findViewById(R.id.filessize)).setText(Html.fromHtml(String.format(activity.getString(
                R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"),
                "<font color='#4DAA0F'>" + AppUtils.formatSize(freedBytes) + "</font>").replace(",", ".")));
        ((TextView) dialogView.findViewById(R.id.remain_files)).setText(Html.fromHtml(String.format(activity.getString(
                R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s"),
                "<font color='#cc0000'>" + remaining + "</font>")));
        ((TextView) dialogView.findViewById(R.id.remain_file_size)).setText(Html.fromHtml(String.format(activity.getString(
                R.string.remain_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"),
                "<font color='#cc0000'>" + AppUtils.formatSize(activity.totalSize - freedBytes) + "</font>").replace(",", ".")));
        // The rescan button is relabelled as a plain OK here.
        Button rescan = (Button) dialogView.findViewById(R.id.rescan);
        rescan.setText(activity.getString(R.string.ok_alert));
        // Each of the three listeners receives this task and the summary dialog.
        rescan.setOnClickListener(new DialogBackListener(this, dialog));
        dialogView.findViewById(R.id.close_dialog).setOnClickListener(new CloseAndBackListener(this, dialog));
        dialogView.findViewById(R.id.upgrade).setOnClickListener(new ResetAndBackListener(this, dialog));
    }
}

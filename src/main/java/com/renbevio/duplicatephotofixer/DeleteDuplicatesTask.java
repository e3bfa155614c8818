/*
 * Deletes the items marked selected in DetailGallery.selectedImages on a background thread, then
 * reports the outcome in a dialog. onPreExecute shows a horizontal progress dialog. doInBackground
 * hands off to runDeletion, which picks a deletion route from the API level and the number of
 * readable storage roots. onPostExecute hands off to showResult. Every route updates the shared
 * counters selectedCount, deletedCount, missingCount, deniedCount and freedBytes, and showResult
 * reads them to choose its dialog and fill the summary. The progress dialog must exist before any
 * route runs, because each route calls updateProgress on it.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevio.duplicatephotofixer.util.SdCardFileUtil;
import com.renbevio.duplicatephotofixer.util.StorageDirectories;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class DeleteDuplicatesTask extends AsyncTask<Void, Integer, Void>
    {
        /**
         * Absolute paths of the storage roots found by StorageDirectories, filled at the start of
         * runDeletion; its size picks the deletion route.
         */
        private ArrayList folderPaths;
        final DeleteConfirmListener host;
        final DialogInterface dialog;
        /**
         * Set only when the second readable root is not writable; showResult then only closes the
         * dialogs and shows no result.
         */
        boolean aborted;
        ProgressDialog progressDialog;
        /**
         * Sum of ImageItem.size over the files counted as freed; it is subtracted from
         * gallery.totalSize for the remaining-size line of the summary.
         */
        long freedBytes;
        /**
         * deletedCount feeds the summary and the remaining-duplicates figure. missingCount counts
         * selected files not found on disk. selectedCount counts items marked selected.
         * deniedCount counts failed deletions, and any value above zero keeps the list unchanged
         * and switches showResult to the access-denied dialog.
         */
        int deletedCount;
        int missingCount;
        int selectedCount;
        int deniedCount;

        /**
         * host supplies gallery, the activity used for context, content resolver, broadcasts and
         * dialogs; dialog is the confirmation dialog that showResult dismisses.
         */
        DeleteDuplicatesTask(DeleteConfirmListener host, DialogInterface dialog)
        {
            this.aborted = false;
            this.progressDialog = null;
            this.freedBytes = 0L;
            this.deletedCount = 0;
            this.missingCount = 0;
            this.selectedCount = 0;
            this.deniedCount = 0;
            this.folderPaths = new ArrayList();
            this.host = host;
            this.dialog = dialog;
        }

        /**
         * Route for API levels below 21. It walks the whole list in order. For each selected item
         * that exists on disk, it deletes the file, updates the counters and asks the media
         * scanner to refresh the path.
         */
        private void deleteSelectedFiles()
        {
                for(int i = 0; i < DetailGallery.selectedImages.size(); ++i)
                {
                    if(DetailGallery.selectedImages.get(i).selected)
                    {
                        ++this.selectedCount;

                        try
                        {
                            File selectedFile = new File(DetailGallery.selectedImages.get(i).path);

                            if(selectedFile.exists())
                            {
                                // On this route deletedCount grows for every existing file before
                                // the delete is tried, so a failed delete counts in both
                                // deletedCount and deniedCount.
                                ++this.deletedCount;
                                // KitKat: delete the file directly
                                boolean deleted = false;

                                // Within this method only API 19 reaches this branch, since
                                // runDeletion calls it for levels below 21; the other levels
                                // delete through gallery.deleteFile with the content resolver.
                                if(Build.VERSION.SDK_INT == 19)
                                {
                                    if(selectedFile.exists())
                                    {
                                        deleted = selectedFile.delete();
                                    }

                                    if(deleted)
                                    {
                                        this.freedBytes += DetailGallery.selectedImages.get(i).size;
                                        if(DetailGallery.sliderMenu != null)
                                        {
                                            // Passes the item's id to hashes.remove, and only when
                                            // the slider menu is present.
                                            DetailGallery.sliderMenu.duplicateScanner.hashes.remove(DetailGallery.selectedImages.get(i).id);
                                        }
                                    }
                                    else
                                    {
                                        ++this.deniedCount;
                                    }
                                }
                                else if(this.host.gallery.deleteFile(this.host.gallery.getContentResolver(), selectedFile))
                                {
                                    this.freedBytes += DetailGallery.selectedImages.get(i).size;
                                    if(DetailGallery.sliderMenu != null)
                                    {
                                        DetailGallery.sliderMenu.duplicateScanner.hashes.remove(DetailGallery.selectedImages.get(i).id);
                                    }
                                }
                                else
                                {
                                    ++this.deniedCount;
                                }

                                // Before KitKat: scan the path; KitKat and after: broadcast a scan request
                                if(Build.VERSION.SDK_INT < 19)
                                {
                                    // The progress value is the list index, not a count of deleted
                                    // files, which matches setMax(selectedImages.size()) in
                                    // onPreExecute.
                                    this.publishProgress(new Integer[] { Integer.valueOf(i) });
                                    this.updateProgress(i);
                                    MediaScannerConnection.scanFile(this.host.gallery, new String[] { DetailGallery.selectedImages.get(i).path }, SliderMenu.MIME_TYPES, null);
                                }
                                else
                                {
                                    this.publishProgress(new Integer[] { Integer.valueOf(i) });
                                    this.updateProgress(i);
                                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    scanIntent.setData(Uri.fromFile(selectedFile));
                                    this.host.gallery.sendBroadcast(scanIntent);
                                }
                            }
                            else
                            {
                                // A missing file gets no progress step and no scan here. If every
                                // selected file is missing, showResult shows the not-exist dialog.
                                ++this.missingCount;
                            }
                        }

                        finally
                        {
                        }
                    }
                }

        }

        /**
         * Collects the storage roots, then chooses a route. Below API 21 it calls
         * deleteSelectedFiles. From 21 it uses plain File.delete when there is one root, or when
         * only one root is readable. Otherwise it uses SdCardFileUtil after a write-access check
         * on the second readable root.
         */
        protected Void runDeletion(Void... params)
        {
            ArrayList storageRoots = (new StorageDirectories(this.host.gallery)).getStorageRoots();

            for(int index = 0; index < storageRoots.size(); ++index) {
                this.folderPaths.add(((File)storageRoots.get(index)).getAbsolutePath());
            }

            // Every path except the aborted one leaves the list cleanup to showResult.
            if(Build.VERSION.SDK_INT < 21)
                this.deleteSelectedFiles();
            else if(Build.VERSION.SDK_INT >= 21)
            {
                // A single storage root: plain File.delete()
                if(this.folderPaths.size() == 1)
                {
                    for(int index = 0; index < DetailGallery.selectedImages.size(); ++index)
                    {
                        if(DetailGallery.selectedImages.get(index).selected)
                        {
                            ++this.selectedCount;

                            try {
                                File file = new File(DetailGallery.selectedImages.get(index).path);

                                if(file.exists())
                                {
                                    // deletedCount and freedBytes grow only when delete()
                                    // succeeds; a failure raises deniedCount.
                                    if(file.delete())
                                    {
                                        ++this.deletedCount;
                                        this.freedBytes += DetailGallery.selectedImages.get(index).size;
                                        if(DetailGallery.sliderMenu != null)
                                        {
                                            DetailGallery.sliderMenu.duplicateScanner.hashes.remove(DetailGallery.selectedImages.get(index).id);
                                        }
                                    }
                                    else ++this.deniedCount;
                                } else ++this.missingCount;

                            }

                            finally
                            {
                                // The finally block runs for every selected item, including
                                // missing ones, so the bar and the scan also cover files that were
                                // not found.
                                this.publishProgress(new Integer[] { Integer.valueOf(index) });
                                this.updateProgress(index);

                                MediaScannerConnection.scanFile(this.host.gallery, new String[] { DetailGallery.selectedImages.get(index).path }, SliderMenu.MIME_TYPES, null);
                            }
                        }
                    }
                }
                else
                {
                    // File.listFiles() returns null for a path that is not a readable directory,
                    // so such roots are left out of readableRoots.
                    ArrayList readableRoots = new ArrayList(2);

                    for(Iterator iterator = this.folderPaths.iterator(); iterator.hasNext();)
                    {
                        String path = (String)iterator.next();
                        File folder = new File(path);

                        if(folder.listFiles() != null)
                        {
                            readableRoots.add(path);
                        }
                    }

                    // With exactly one readable root, the route is the same plain File.delete loop
                    // as the single-root case.
                    if(readableRoots.size() == 1)
                    {
                        for(int index = 0; index < DetailGallery.selectedImages.size(); ++index)
                        {
                            if(DetailGallery.selectedImages.get(index).selected)
                            {
                                ++this.selectedCount;

                                try {
                                    File file = new File(DetailGallery.selectedImages.get(index).path);

                                    if(file.exists())
                                    {
                                        if(file.delete())
                                        {
                                            ++this.deletedCount;
                                            this.freedBytes += DetailGallery.selectedImages.get(index).size;
                                            if(DetailGallery.sliderMenu != null)
                                            {
                                                DetailGallery.sliderMenu.duplicateScanner.hashes.remove(DetailGallery.selectedImages.get(index).id);
                                            }
                                        }
                                        else ++this.deniedCount;
                                    } else ++this.missingCount;

                                }

                                finally
                                {
                                    this.publishProgress(new Integer[] { Integer.valueOf(index) });
                                    this.updateProgress(index);
                                    MediaScannerConnection.scanFile(this.host.gallery, new String[] { (String)DetailGallery.selectedImages.get(index).path }, SliderMenu.MIME_TYPES, null);
                                }
                            }
                        }
                    } else {
                        // Second storage root (SD card): needs write access, deletion goes through SdCardFileUtil
                        if(!SdCardFileUtil.isDirectoryWritable(new File((String)readableRoots.get(1)), this.host.gallery))
                        {
                            // When the card is not writable, selectedCount is forced to 1 and
                            // aborted is set, so showResult shows no result.
                            // GrantPermissionRunnable is posted to the UI thread, and returning
                            // here deletes nothing.
                            this.selectedCount = 1;
                            this.aborted = true;
                            this.host.gallery.runOnUiThread(new GrantPermissionRunnable(this));
                            return null;
                        }
                        else
                        {
                            for(int index = 0; index < DetailGallery.selectedImages.size(); ++index)
                            {
                                if(DetailGallery.selectedImages.get(index).selected)
                                {
                                    ++this.selectedCount;
                                    // Declared outside the try so that the finally block can build
                                    // the scan Uri from it.
                                    File file = null;

                                    try {
                                        file = new File(DetailGallery.selectedImages.get(index).path);

                                        // A file counts as deleted only when
                                        // SdCardFileUtil.deleteFile reports success. A file that
                                        // is still there afterwards counts in deniedCount.
                                        if(file.exists() && SdCardFileUtil.deleteFile(file, this.host.gallery))
                                        {
                                            ++this.deletedCount;
                                            this.freedBytes += DetailGallery.selectedImages.get(index).size;
                                            if(DetailGallery.sliderMenu != null)
                                            {
                                                DetailGallery.sliderMenu.duplicateScanner.hashes.remove(DetailGallery.selectedImages.get(index).id);
                                            }
                                        }
                                        else if(file.exists()) ++this.deniedCount;

                                    }

                                    finally
                                    {
                                        // A file already gone on this route raises neither
                                        // missingCount nor deniedCount, yet it still gets a
                                        // progress step and a scan broadcast. Example: with three
                                        // selected, one missing and two deleted, selectedCount is
                                        // 3, deletedCount is 2 and missingCount is 0.
                                        this.publishProgress(new Integer[] { Integer.valueOf(index) });
                                        this.updateProgress(index);

                                        // The card route broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE
                                        // with a file Uri; the internal-storage routes from API 21
                                        // call MediaScannerConnection.scanFile instead.
                                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        scanIntent.setData(Uri.fromFile(file));
                                        this.host.gallery.sendBroadcast(scanIntent);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The result carries nothing; showResult reads the counters instead.
            return null;
        }

        /**
         * Runs on the UI thread. An aborted run only closes the dialogs. Otherwise the deleted
         * entries are dropped from the list and the adapters refreshed first, then exactly one
         * dialog is shown: access denied, all files missing, or the summary.
         */
        protected void showResult(Void result)
        {
            super.onPostExecute(result);
            // The progress dialog is closed only if it is still showing. The confirmation dialog
            // is dismissed in every case, aborted or not.
            if(this.progressDialog != null && this.progressDialog.isShowing())
            {
                this.progressDialog.dismiss();
            }

            this.dialog.dismiss();
            if(!this.aborted)
            {
                // Drop the deleted entries from the list when nothing was denied, here on the UI
                // thread so that the gallery adapters never read the list while it changes.
                if(this.deniedCount == 0)
                {
                    // After each remove the index stays in place, because the next element shifts
                    // down into it. Example: with [selected, selected, unselected], the loop
                    // removes at 0 twice and size falls from 3 to 1. Index 0 is then kept, and the
                    // loop ends at 1.
                    int index = 0;
                    int size = DetailGallery.selectedImages.size();

                    while(index < size)
                    {
                        if(DetailGallery.selectedImages.get(index).selected)
                        {
                            DetailGallery.selectedImages.remove(index);
                            --size;
                            continue;
                        }
                        ++index;
                    }
                }
                // Both adapters are refreshed even when nothing was removed from the list.
                this.host.gallery.pagerAdapter.notifyDataSetChanged();
                this.host.gallery.galleryAdapter.notifyDataSetChanged();
                // A denied file takes precedence over the not-exist dialog and the summary.
                if(this.deniedCount > 0)
                {
                    (new android.app.AlertDialog.Builder(this.host.gallery)).setTitle(this.host.gallery.getString(R.string.access_denied)).setMessage(this.host.gallery.getString(R.string.permission_denied)).setPositiveButton(this.host.gallery.getString(R.string.ok_alert), null).show();
                }
                else
                {
                    // This is also true when nothing was selected, because both counts are then 0.
                    // The dialog cannot be cancelled, and its button runs FinishActivityListener.
                    if(this.missingCount == this.selectedCount)
                    {
                        (new android.app.AlertDialog.Builder(this.host.gallery)).setTitle(this.host.gallery.getString(R.string.alert)).setMessage(this.host.gallery.getString(R.string.deleted_files_not_exist_alert_msg)).setPositiveButton(this.host.gallery.getString(R.string.ok_alert), new FinishActivityListener(this)).setCancelable(false).show();
                    }
                    else
                    {
                        // The summary dialog is shown first and its views are filled afterwards;
                        // the plain message and the details button are hidden.
                        View dialogView = this.host.gallery.getLayoutInflater().inflate(R.layout.delete_image_alert, null);
                        AlertDialog resultDialog = (new android.app.AlertDialog.Builder(this.host.gallery)).create();// Creating custom dialog
                        resultDialog.setView(dialogView);
                        resultDialog.setCancelable(false);
                        resultDialog.show();
                        // Initialize all views of the custom dialog
                        TextView messageText = (TextView)dialogView.findViewById(R.id.txt);
                        messageText.setVisibility(View.GONE);
                        TextView sizeText = (TextView)dialogView.findViewById(R.id.size_txt);
                        TextView percent = (TextView)dialogView.findViewById(R.id.percent_saved_space);
                        TextView filecount = (TextView)dialogView.findViewById(R.id.filecount);
                        TextView filessize = (TextView)dialogView.findViewById(R.id.filessize);
                        TextView remainFiles = (TextView)dialogView.findViewById(R.id.remain_files);
                        TextView remainFileSize = (TextView)dialogView.findViewById(R.id.remain_file_size);
                        TextView upgradeDesc = (TextView)dialogView.findViewById(R.id.upgrade_desc_txt);
                        ImageView closeButton = (ImageView)dialogView.findViewById(R.id.close_dialog);
                        // The placeholder token in the resource is swapped for %d so that
                        // String.format can fill it.
                        String upgradeFormat = this.host.gallery.getResources().getString(R.string.upgrade_desc).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d");
                        upgradeDesc.setText(String.format(upgradeFormat, new Object[] { Integer.valueOf(-1)}));
                        Button upgradeButton = (Button)dialogView.findViewById(R.id.upgrade);
                        // Both listeners receive the dialog so that they can dismiss it: close
                        // runs BackPressDialogListener and the upgrade button runs
                        // ClearMarksBackListener.
                        closeButton.setOnClickListener(new BackPressDialogListener(this, resultDialog));
                        upgradeButton.setOnClickListener(new ClearMarksBackListener(this, resultDialog));
                        Button detailsButton = (Button)dialogView.findViewById(R.id.details);
                        detailsButton.setVisibility(View.GONE);
                        Button rescanButton = (Button)dialogView.findViewById(R.id.rescan);
                        int percentage = (int)Math.round((double)AppUtils.getSavedSpace(this.host.gallery, 0L) * 100.0D / 1024.0D);
                        percent.setText(percentage + "%");

                        // lastIndex minus deletedCount is the figure shown as remaining
                        // duplicates. When it is zero, both remaining lines are hidden, though
                        // they are still filled below.
                        if(this.host.gallery.lastIndex - this.deletedCount == 0)
                        {
                            remainFiles.setVisibility(View.GONE);
                            remainFileSize.setVisibility(View.GONE);
                        }

                        String remainSizeFormat = this.host.gallery.getResources().getString(R.string.remain_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s");
                        String remainSizeText = AppUtils.formatSize(this.host.gallery.totalSize - this.freedBytes);

                        // formatSize can produce a decimal comma, e.g. "1,5 MB" becomes "1.5 MB".
                        // The replace runs over the size alone, so commas in the translated text
                        // stay.
                        if(remainSizeText.contains(","))
                        {
                            remainSizeText = remainSizeText.replace(",", ".");
                        }
                        // The size is wrapped in a font tag before formatting, so Html.fromHtml
                        // below colours only the number and not the translated text.
                        String remainSizeDisplay = String.format(remainSizeFormat, new Object[] { "<font color='#cc0000'>" + remainSizeText + "</font>" });

                        remainFiles.setText(Html.fromHtml(String.format(this.host.gallery.getResources().getString(R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s"), new Object[] { "<font color='#cc0000'>" + (this.host.gallery.lastIndex - this.deletedCount) + "</font>" })));
                        remainFileSize.setText(Html.fromHtml(remainSizeDisplay));
                        // The plain size label keeps a trailing space. Both branches below set the
                        // same text, with commas turned into dots when present.
                        String freedSizeText = AppUtils.formatSize(this.freedBytes) + " ";

                        if(freedSizeText.contains(","))
                        {
                            freedSizeText = freedSizeText.replace(",", ".");
                            sizeText.setText(freedSizeText);
                        }
                        else
                        {
                            sizeText.setText(freedSizeText);
                        }

                        // This point is reached only with deniedCount at 0, so deletedCount here
                        // equals the number of files actually removed.
                        filecount.setText(Html.fromHtml(String.format(this.host.gallery.getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), new Object[] { Integer.valueOf(this.deletedCount) })));
                        String freedSize = AppUtils.formatSize(this.freedBytes);

                        if(freedSize.contains(","))
                        {
                            freedSize = freedSize.replace(",", ".");
                        }
                        String freedSizeHtml = String.format(this.host.gallery.getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), new Object[] { "<font color='#4DAA0F'>" + freedSize + "</font>" });
                        filessize.setText(Html.fromHtml(freedSizeHtml));

                        // The rescan button is relabelled as OK. Through DismissAndBackListener it
                        // dismisses the dialog and then goes back.
                        rescanButton.setText(this.host.gallery.getString(R.string.ok_alert));
                        rescanButton.setOnClickListener(new DismissAndBackListener(this, resultDialog));
                    }
                }
            }
        }

        /**
         * Sets the bar to the first value, a list index. It needs progressDialog, which
         * onPreExecute creates.
         */
        public void updateProgress(Integer... values)
        {
            this.progressDialog.setProgress(values[0].intValue());
        }

        /**
         * Runs on the worker thread; all deletion work lives in runDeletion.
         */
        protected Void doInBackground(Void... params)
        {
            Void result = this.runDeletion(params);
            return result;
        }

        /**
         * Runs on the UI thread after doInBackground and delegates to showResult.
         */
        protected void onPostExecute(Void result)
        {
            this.showResult(result);
        }

        /**
         * Runs on the UI thread before doInBackground. The dialog is not cancelable, so the user
         * waits for the whole run.
         */
        protected void onPreExecute()
        {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(this.host.gallery);
            this.progressDialog.setMessage(this.host.gallery.getString(R.string.pleasewait));
            // The progress values passed in are list indexes into selectedImages, so max is the
            // list's size.
            this.progressDialog.setMax(DetailGallery.selectedImages.size());
            this.progressDialog.setCancelable(false);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.show();
        }

        /**
         * Called on the UI thread for each publishProgress and forwards the values to
         * updateProgress.
         */
        public void onProgressUpdate(Integer... values)
        {
            this.updateProgress(values);
        }
    }

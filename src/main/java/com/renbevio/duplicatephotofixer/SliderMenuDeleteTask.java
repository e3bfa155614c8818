/*
 * Runs the menu's delete of marked duplicates as an AsyncTask. onPreExecute shows a non-cancelable
 * bar sized to scanResult.items, and doInBackground calls deleteInBackground, which lists the
 * storage roots and picks a delete route. publishProgress reaches updateProgress through
 * onProgressUpdate, and onPostExecute hands the Boolean to showResult. The counters and paths are
 * written only on the background thread and read only after it ends. Each confirmed delete also
 * removes the image id from owner.menu.duplicateScanner.hashes and adds its size to bytesFreed,
 * which the summary subtracts from the menu's savedSize.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevio.duplicatephotofixer.util.SdCardFileUtil;
import com.renbevio.duplicatephotofixer.util.StorageDirectories;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the selected duplicate images off the UI thread behind a horizontal progress dialog,
 * then shows either an alert or a summary of freed space and remaining duplicates. As a raw
 * AsyncTask, its overrides cast Object values to Integer[] and Boolean.
 */
@SuppressWarnings("rawtypes")
class SliderMenuDeleteTask extends AsyncTask {

	/**
	 * The dialog whose button started this task; showResult dismisses it after the progress
	 * dialog.
	 */
	final DialogInterface waitDialog;
	/**
	 * Used only to reach its menu, which supplies the scan results, the context and the UI thread.
	 */
	final SliderMenuDeleteConfirmListener owner;

	SliderMenuDeleteTask(SliderMenuDeleteConfirmListener s, DialogInterface waitdialog) {
		owner = s;
		waitDialog = waitdialog;

	}

	/**
	 * Created in onPreExecute; showResult checks it for null before dismissing it.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * These counters are filled by the background pass and read by showResult. Nothing here resets
	 * them, so one instance serves one run.
	 */
	long bytesFreed=0;
	int deletedCount=0;
	/**
	 * Selected images whose file no longer exists; when this equals selectedCount, the not-found
	 * alert replaces the summary.
	 */
	int missingCount=0;
	/**
	 * Counts every selected image met, found or not.
	 */
	int selectedCount=0;
	/**
	 * Files that existed but whose delete returned false.
	 */
	int failedCount=0;

	// Deletes every selected image, through the SD card helper when useBackendApi is set.
	private boolean deleteSelected(boolean useBackendApi) {
        // The loop index, not the number deleted, is published as progress. The bar therefore
        // tracks position in images.
        for (int i = 0; i < owner.menu.scanResult.items.length; i++) {

            // Unselected images add nothing and publish no progress.
            if (owner.menu.scanResult.items[i].selected) {
                selectedCount++;
                File imagefile = null;
                try {
                    imagefile = new File(owner.menu.scanResult.items[i].path);
                    // A file that is already gone still gets its progress step and scan broadcast
                    // in the finally block.
                    if (imagefile.exists()) {
                        // Only a confirmed delete counts, frees bytes and drops the id; a failure
                        // raises failedCount, which showResult reports as access denied.
                        boolean deleted;
                        if(!useBackendApi)
                            deleted = imagefile.delete();
                        else
                            deleted = SdCardFileUtil.deleteFile(imagefile, owner.menu);

                        if (deleted) {
                            deletedCount++;
                            bytesFreed+=owner.menu.scanResult.items[i].size;
                            // The id is boxed so that remove matches the value; on a List,
                            // remove(int) would take it as a position instead.
                            owner.menu.duplicateScanner.hashes.remove(Integer.valueOf(owner.menu.scanResult.items[i].id));
                        } else {
                            failedCount++;
                        }
                        
                    } else {
                        missingCount++;
                    }
                } finally {
                    // This runs even if handling a path throws, so every selected image gets a
                    // progress step and a scan broadcast.
                    publishProgress(new Integer[]{i});

                    updateProgress(i);
                    // Asks the media scanner to re-check the path so the gallery index follows the
                    // deletion.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(imagefile);
                    intent.setData(uri);
                    owner.menu.sendBroadcast(intent);
                    
                }
            }
        }
        // Always true: failures on this route show up only through failedCount and missingCount.
        return true;
    }

    /**
     * Absolute paths of the storage roots, filled at the start of deleteInBackground in
     * getStorageRoots order.
     */
    private ArrayList paths = new ArrayList();
    /**
     * Posts the access request to the UI thread. Returning false makes showResult skip every
     * result dialog.
     */
    private boolean reportAccessError(){
        // The runnable gets this task, through which it reaches the menu.
        owner.menu.runOnUiThread(new SliderMenuGrantPermissionRunnable(this));
        return false;
    }
    /**
     * Picks the delete route by API level. Below Lollipop, files are handled one by one with
     * failure and missing counts. From Lollipop, plain delete is used when only one root exists or
     * has listable content; otherwise the SD card helper is used if the second root is writable.
     * Returns false only when that write check fails.
     */
    protected Boolean deleteInBackground(Void... params) {
        // The roots come back as a raw list of File objects and are turned into absolute path
        // strings in the same order.
        StorageDirectories sd = new StorageDirectories(owner.menu);
        ArrayList storageRootsFiles=sd.getStorageRoots();
        for (int i = 0; i < storageRootsFiles.size(); i++){
            paths.add(((File) (storageRootsFiles.get(i))).getAbsolutePath());

        }
        // Below Lollipop there is no route choice: each selected image is handled inline with its
        // own exists check.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
            for (int i = 0; i < owner.menu.scanResult.items.length; i++) {

                if (owner.menu.scanResult.items[i].selected) {
                    selectedCount++;
                    File imagefile = null;

                    imagefile = new File(owner.menu.scanResult.items[i].path);
                    // Here only existing files publish progress and get a rescan; a missing one
                    // just raises missingCount, so the bar can skip steps.
                    if (imagefile.exists()) {


                        deletedCount++;

                        boolean deleted=false;
                        // API 19 deletes through File directly, while lower levels remove the
                        // entry through the MediaStore helper.
                        if(Build.VERSION.SDK_INT==19){
                            if(imagefile.exists()){
                                deleted =imagefile.delete();
                            }
                        }
                        else
                        {
                            deleted= owner.menu.deleteFile(owner.menu.getContentResolver(), imagefile);
                        }
                        // Only a confirmed delete frees bytes and drops the id from scanResult. A
                        // failure raises failedCount, which showResult reports as access denied.
                        if (deleted) {
                            bytesFreed+=owner.menu.scanResult.items[i].size;
                            owner.menu.duplicateScanner.hashes.remove(Integer.valueOf(owner.menu.scanResult.items[i].id));
                        }else {
                            failedCount++;
                        }
                        // Below 19 the rescan uses MediaScannerConnection with the app's MIME
                        // types; 19 uses the scan broadcast.
                        if (Build.VERSION.SDK_INT < 19)
                        {
                            publishProgress(new Integer[]{i});
                            updateProgress(i);
                            MediaScannerConnection.scanFile(owner.menu, new String[]{owner.menu.scanResult.items[i].path}, SliderMenu.MIME_TYPES, null);

                        }else{
                            publishProgress(new Integer[]{i});
                            updateProgress(i);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(imagefile);
                            intent.setData(uri);
                            owner.menu.sendBroadcast(intent);
                        }
                    }else {
                        missingCount++;
                    }
                }
            }
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // With a single root, plain File deletes are used without any write check.
            if(paths.size()==1){
                deleteSelected(false);
                return true;
            }
            // Roots whose listFiles() is null are dropped. The second remaining root, in paths
            // order, is the one checked for write access.
            ArrayList<String> unEmptySecondaryPaths=new ArrayList(2);
            for(Object path:paths){
                // listFiles returns null for a path that is not a readable directory; for example,
                // two roots whose second lists as null leave one entry, so plain deletes are used.
                if(new File((String)path).listFiles()!=null)
                    unEmptySecondaryPaths.add((String)path);
            }
            if(unEmptySecondaryPaths.size()==1){
                deleteSelected(false);
                return true;
            }
            // With three readable roots, only the second is tested; the third never decides the
            // route.
            File secondaryRoot=new File(unEmptySecondaryPaths.get(1));
            // When the check passes, every selected image goes through the helper, including
            // images on the first root.
            if(SdCardFileUtil.isDirectoryWritable(secondaryRoot, owner.menu))
                deleteSelected(true);
            else
               return reportAccessError();
        }
        // Reached after the pre-Lollipop loop and after a helper-based run.
        return true;
	}

    /**
     * Runs on the UI thread. It dismisses both dialogs, then shows nothing (b false), the
     * access-denied alert, the not-found alert or the summary, in that priority.
     */
    protected void showResult(Boolean b) {
        super.onPostExecute(b);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The wait dialog is closed on every outcome, before any result dialog.
        waitDialog.dismiss();

        // false comes only from reportAccessError, whose request is already posted, so no result
        // dialog is added.
        if (!b) {
            return;
        }else {
            // Any failed delete wins over the summary, even when other files were removed.
            if (failedCount > 0) {
                new AlertDialog.Builder(owner.menu).setTitle(owner.menu.getString(R.string.access_denied))
                        .setMessage(owner.menu.getString(R.string.permission_denied))
                        .setPositiveButton(owner.menu.getString(R.string.ok_alert), null).
                        show();
                return;
            }
            // Also true when nothing was selected, since 0 equals 0, so an empty selection shows
            // the not-found alert; with 3 selected and 2 missing, the summary shows.
            if (missingCount == selectedCount)//Case in which selected files do not exist
            {
                new AlertDialog.Builder(owner.menu).setTitle(owner.menu.getString(R.string.alert))
                        .setMessage(owner.menu.getString(R.string.deleted_files_not_exist_alert_msg))
                        .setPositiveButton(owner.menu.getString(R.string.ok_alert), null).
                        show();
                return;
            }
            LayoutInflater inflater = owner.menu.getLayoutInflater();

            View dialogLayout = inflater.inflate(R.layout.delete_image_alert, null);

            final AlertDialog resultDialog = new AlertDialog.Builder(owner.menu).create();

            resultDialog.setView(dialogLayout);
            // setCancelable(false) keeps back presses and outside taps from closing the summary.
            resultDialog.setCancelable(false);
            resultDialog.show();
            TextView size_txt = (TextView) dialogLayout.findViewById(R.id.size_txt);
            TextView percent_saved_space = (TextView) dialogLayout.findViewById(R.id.percent_saved_space);
            TextView filecount = (TextView) dialogLayout.findViewById(R.id.filecount);
            TextView filesize = (TextView) dialogLayout.findViewById(R.id.filessize);
            TextView remain_files = (TextView) dialogLayout.findViewById(R.id.remain_files);
            TextView remain_file_size = (TextView) dialogLayout.findViewById(R.id.remain_file_size);

            TextView upgrade_desc_txt = (TextView) dialogLayout.findViewById(R.id.upgrade_desc_txt);
            ImageView close_dialog = (ImageView) dialogLayout.findViewById(R.id.close_dialog);
            upgrade_desc_txt.setVisibility(View.GONE);
            // The resource holds a placeholder token that is swapped for %d before formatting. The
            // strings below use the same pattern with %s.
            StringBuffer remainFilesInfo = new StringBuffer(owner.menu.getResources().getString(R.string.upgrade_desc).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"));

            upgrade_desc_txt.setText(String.format(remainFilesInfo.toString(), Integer.valueOf(-1)));


            Button upgrade = (Button) dialogLayout.findViewById(R.id.upgrade);
            // The close image and the upgrade button each get this task and the summary dialog.
            close_dialog.setOnClickListener(new DismissAndResetListener(this, resultDialog));

            upgrade.setOnClickListener(new ResetMarksDialogListener(this, resultDialog));
            Button details = (Button) dialogLayout.findViewById(R.id.details);
            Button rescan = (Button) dialogLayout.findViewById(R.id.rescan);

            // The getSavedSpace value is multiplied by 100, divided by 1024 and rounded; for
            // example, 512 shows as 50%.
            percent_saved_space.setText((int) Math.round(AppUtils.getSavedSpace(owner.menu, 0L) * 100.0 / 1024.0) + "%");

            // Remaining values are totals minus this run's deletions. For example, 10 duplicates
            // with 4 deleted shows 6, and 0 hides both rows.
            if ((owner.menu.savedCount - deletedCount) == 0) {
                remain_files.setVisibility(View.GONE);
                remain_file_size.setVisibility(View.GONE);
            }

            String remian_filesize_str = owner.menu.getResources().getString(R.string.remain_filesize);

            // The menu's savedSize minus this run's freed bytes: 30 MB saved with 12 MB freed
            // shows 18.00 MB.
            String remain_size = AppUtils.formatSize(((owner.menu.savedSize) - (bytesFreed)));
            // Every comma in the formatted size, not in the translated words, becomes a dot, so
            // 1,5 MB shows as 1.5 MB.
            if (remain_size.contains(","))
                remain_size = remain_size.replace(",", ".");
            // The size is wrapped in an HTML font tag before formatting, so Html.fromHtml below
            // colors only the number.
            Object[] args = new Object[]{("<font color='#cc0000'>" + remain_size + "</font>")};

            remian_filesize_str = String.format(remian_filesize_str.replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), args);

            // The count uses the same savedCount minus deletedCount that decided whether these
            // rows are hidden.
            remain_files.setText(Html.fromHtml(String.format(owner.menu.getResources().getString(R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + (owner.menu.savedCount - deletedCount) + "</font>")));
            remain_file_size.setText(Html.fromHtml(remian_filesize_str));

            String str2 = AppUtils.formatSize(bytesFreed) + " ";
            if (str2.contains(","))
                str2 = str2.replace(",", ".");
            size_txt.setText(str2);
            // deletedCount fills the %d slot, and the result is parsed as HTML.
            filecount.setText(Html.fromHtml(String.format(owner.menu.getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), (deletedCount))));

            String freed_size = AppUtils.formatSize(bytesFreed);
            if (freed_size.contains(","))
                freed_size = freed_size.replace(",", ".");
            // The same freed size, wrapped in a font tag, fills the file-size line.
            String filesize_str = String.format(owner.menu.getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), ("<font color='#4DAA0F'>" + freed_size + "</font>"));

            filesize.setText(Html.fromHtml(filesize_str));

            // The message is built in fixed English from the three counts and sent as one event
            // through the application's facebookClient.
            String msg = "Total Duplicates : " + owner.menu.savedCount + " Deleted Duplicates : " + deletedCount + " Remain Duplicates : " + (owner.menu.savedCount - deletedCount);
            UILApplication.getInstance().facebookClient.logEvent(msg);

            // Rescan and details get the same task and dialog pair as the other buttons.
            rescan.setOnClickListener(new ClearSelectionListener(this, resultDialog));
            details.setOnClickListener(new DismissOrHideListener(this, resultDialog));
        }
	}

	/**
	 * Only valid after onPreExecute has created progressDialog; the value is an index into images.
	 */
	public void updateProgress(Integer... progress) {
		progressDialog.setProgress(progress[0]);
	}


    @Override
    protected Object doInBackground(Object[] args) {
        // The raw args array is ignored; deleteInBackground takes none.
        return deleteInBackground();
    }

    @Override
    protected void onPostExecute(Object o){
        // deleteInBackground returns only true or false, so the cast and the later unboxing of b
        // never meet null.
        showResult(((Boolean) o));
    }

    @Override
	protected void onPreExecute() {
		super.onPreExecute();
        progressDialog = new ProgressDialog(this.owner.menu);
        progressDialog.setMessage(owner.menu.getString(R.string.pleasewait));

        // Max is the total image count, while progress values are indexes into
        // scanResult.items.
        progressDialog.setMax(owner.menu.scanResult.items.length);
        // Not cancelable, so back cannot close the bar while files are being deleted.
        progressDialog.setCancelable(false);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		progressDialog.show();
	}


    @Override
	public void onProgressUpdate(Object[] ob) {
		// publishProgress is always given an Integer[], which the raw varargs pass through as the
		// array itself, so this cast holds and updateProgress reads its first element.
		updateProgress(((Integer[]) ob));
	}
}

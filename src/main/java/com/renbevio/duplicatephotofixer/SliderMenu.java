/*
 * Drives the duplicate-photo screen. On creation it reads a start flag from the launching intent,
 * binds the drawer and result views, holds a partial wake lock, and then asks for a scan source,
 * scans the camera folder, or opens a directory picker. Every scan goes through startScan, which
 * first calls resetState to drop cached temp paths and old group data, then runs a
 * FindDuplicatesTask whose boolean arguments pick a full scan or a lighter re-pass. Level
 * settings, the detail gallery, the directory picker and deletion report back through
 * onActivityResult by request code, and each branch ends in another scan or a DeleteTask.
 * scanFinished gates most menu and drawer actions, while static AdHelper flags decide whether an
 * action waits for an interstitial or runs at once.
 */
package com.renbevio.duplicatephotofixer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.renbevio.duplicatephotofixer.util.LevelSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class SliderMenu extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private AlertDialog.Builder optionsDialogBuilder;
    private PowerManager.WakeLock wakeLock;
    /**
     * Groups of duplicate images keyed by group number. markItems writes selection flags into
     * these lists, the detail-gallery result replaces entries in them by position, and onResume
     * only starts a pending fast scan while this is still null.
     */
    LinkedHashMap<Integer, ArrayList<ImageItem>> duplicateGroups;
    public AppPreferences preferences;
    /**
     * Set only when re-scan is chosen after a finished scan; it makes the level-settings result
     * run a full scan instead of a mark-only pass.
     */
    boolean rescanRequested;
    private Intent resultIntent;
    private String[] languageNames;
    String[] languageCodes;
    Locale appLocale;
    TextView processingText;
    LinearLayout processLayout, calculatingLayout;
    private TextView processText;
    public static final String[] MIME_TYPES = new String[]{
            "image/jpeg"
    };
    LinearLayout noRecordLayout;
    TextView calculatingText, likePageText;
    boolean firstRun = false;
    boolean hideMenuItems = false;
    /**
     * Copied from the "flag" intent extra in onCreate. In initViews, -1 shows the options dialog,
     * 0 scans the camera folder, 1 scans with the current chosenDirectory, and any other value
     * opens the directory picker.
     */
    private int startFlag = -1;
    boolean resumeScan = false;
    /**
     * Evaluated once, when the activity is constructed, from the external storage root.
     */
    public final String cameraPath = Environment.getExternalStorageDirectory().toString()
            + "/DCIM/Camera";
    DrawerLayout drawerLayout;
    /**
     * Similarity threshold that initViews and the settings result overwrite with the stored level
     * divided by 100, so a level of 86 gives 0.86.
     */
    public float minScore = .86f;
    boolean scanFinished = false;
    long selectedSize = 0, deletedSize = 0;
    int deletedCount = 0;
    String chosenDirectory = "";
    public FindDuplicatesTask findTask;
    //Interface components
    private TextView scanningPath;
    TextView markedCount, duplicateText, duplicateCount;
    RelativeLayout deleteLayout;
    private TextView photoVaultView, reScanView, faqView, langView, feedbackView, rateView,
            aboutView,
            smsView, mailView, twitterView, fbView;
    public HashDatabase cacheHelper;
    public DuplicateScanner duplicateScanner;
    private View dialogView;
    ImageItem[] duplicateItems;
    ImageGridAdapter scanResult;
    ArrayList headerItems;
    ImageScanner imageScanner;
    private ImageButton deleteButton;
    GridView gridView;
    private ImageView autoMarkView;
    /**
     * deleteRequested and markRequested are raised before an interstitial may be shown and are
     * lowered again when no ad appears and the action runs directly.
     */
    boolean deleteRequested = false, markRequested = false, reScanRequested = false;
    private boolean resumeFromDialog = false;
    String[] groupTitles = null;
    Integer[] groupStartPositions = null;
    int[] groupSizes = null, groupNumbers = null, groupMarkedCounts = null;
    private ActionBarDrawerToggle drawerToggle;
    Uri filesContentUri = MediaStore.Files.getContentUri("external");

    /**
     * Returns false when the file is missing on entry. Above API 18 it removes the media-store row
     * first and then the file, falling back to a plain file delete when no row matched. On older
     * platforms it deletes the file directly and broadcasts a media-mounted intent for its path.
     */
    final boolean deleteFile(ContentResolver resolver, File fileToDelete) {
        boolean deleted = false;
        if (!fileToDelete.exists()) {
            return false;
        }
        // Paths under the emulated "legacy" mount are mapped to the primary user storage
        if (fileToDelete.getAbsolutePath().contains("/emulated/legacy/")) {
            fileToDelete = new File(fileToDelete.toString().replace("/emulated/legacy/", "/emulated/0/"));
        }

        try {
            if (Build.VERSION.SDK_INT > 18) {
                // After the path rewrite the file may no longer exist; that case is reported as
                // already deleted.
                if (!fileToDelete.exists()) {
                    return true;
                }
                // A matched media-store row counts as success on its own, because the result of
                // the follow-up file delete is ignored.
                deleted = deleteFromMediaStore(getContentResolver(), fileToDelete);
                if (deleted) {
                    try {
                        if (fileToDelete.exists()) {
                            fileToDelete.delete();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    // Not in the media store: the file itself is deleted
                    deleted = fileToDelete.delete();
                }
            } else {
                Thread.sleep(0);
                if (!fileToDelete.exists()) {
                    return true;
                }
                deleted = fileToDelete.delete();
                if (deleted) {
                    try {
                        fileToDelete.delete();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    SliderMenu.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.fromFile(fileToDelete)));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return deleted;
    }

    /**
     * Removes image rows whose DATA column equals the trimmed absolute path. It returns true when
     * at least one row went, and it does not touch the file itself.
     */
    private boolean deleteFromMediaStore(ContentResolver resolver, File fileToDelete) {
        boolean deleted = false;
        if (!fileToDelete.exists()) {
            return false;
        }
        String path;
        try {
            path = fileToDelete.getAbsolutePath();
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        int rowsDeleted = resolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{path.trim()});
        if (rowsDeleted > 0) {
            deleted = true;
        }
        return deleted;
    }

    /**
     * The first loop stops at the first selected item, and when none is selected an alert is shown
     * instead. The second loop counts selections but stops at two, because two is enough to choose
     * the plural text: one selection gives img_deletion_msg, and two or more give
     * img_deletion_msgs. OK hands the deletion to SliderMenuDeleteConfirmListener.
     */
    final void confirmDelete() {

        if (scanResult == null) {
            return;
        }
        int selected = 0;
        while (selected < scanResult.items.length && !scanResult.items[selected].selected)
            selected++;
        boolean imagesSelected = selected != scanResult.items.length;
        if (!imagesSelected) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.img_selection))
                    .setPositiveButton(this.getString(R.string.ok_alert), null).show();
            return;
        } else {
            selected = 0;
            String confirmMsg = "";

            for (int imageIndex = 0; imageIndex < scanResult.items.length; imageIndex++) {
                if (scanResult.items[imageIndex].selected) {
                    selected++;
                    if (selected == 2) {
                        confirmMsg = getString(R.string.img_deletion_msgs);
                        break;
                    } else
                        confirmMsg = getString(R.string.img_deletion_msg);
                }
            }
            // selected is at least 1 here, since the first loop already found a selected item.
            if (selected != 0)
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.confirm_delete_alert))
                        .setMessage(confirmMsg)
                        .setPositiveButton(this.getString(R.string.ok_alert),
                                new SliderMenuDeleteConfirmListener(this))
                        .setNegativeButton(this.getString(R.string.cancel), null).show();
        }
    }

    /**
     * Empties the helper's temp paths between open and close. It runs before every scan in
     * resetState and again in onDestroy.
     */
    private void clearCache() {
        cacheHelper.open();
        cacheHelper.clearTempPaths();
        cacheHelper.close();
    }

    private void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT))
            drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * A partial wake lock keeps the CPU running while a scan continues with the screen off. It is
     * acquired once in onCreate with no timeout and held until onDestroy releases it.
     */
    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My wakelook");
        wakeLock.acquire();
    }

    /**
     * optionsChoice is seeded from startFlag in onCreate and preselects the matching item in the
     * options dialog.
     */
    int optionsChoice = 0, savedChoice = 0;
    public int savedCount = 0;
    int savedIndex = 0;
    long savedSize = 0;
    int savedFlag = 0, savedMode = 0;
    long savedTime = 0;

    /**
     * Clears chosenDirectory and resumeScan so that the listeners start from a fresh choice. The
     * builder is reused across calls. The items are, in order, captured images, card scan and
     * custom selection. Because the dialog is not cancelable, the user must press OK or Cancel.
     */
    private void showOptionsDialog() {
        chosenDirectory = "";
        resumeScan = false;
        String scanOptions[] = new String[]{
                getString(R.string.captured_imgs),
                getString(R.string.scan_card),
                getString(R.string.custom_selection)
        };
        if (optionsDialogBuilder == null) {
            optionsDialogBuilder = new AlertDialog.Builder(this);
        }
        optionsDialogBuilder.setTitle(getString(R.string.options_alert));
        optionsDialogBuilder.setSingleChoiceItems(scanOptions,
                optionsChoice,
                new SliderMenuChoiceListener(this));
        optionsDialogBuilder.setCancelable(false);

        optionsDialogBuilder.setNegativeButton(getString(R.string.cancel),
                new SliderMenuDismissListener(this));

        optionsDialogBuilder.setPositiveButton(R.string.ok_alert,
                new SliderMenuOptionClickListener(this)).show();
    }

    /**
     * onPrepareOptionsMenu calls this to show or hide every item at once according to
     * hideMenuItems.
     */
    private void setMenuItemsVisible(Menu menu, boolean visible) {
        for (int index = 0; index < menu.size(); index++) {
            MenuItem item = menu.getItem(index);
            item.setVisible(visible);
        }
    }

    /**
     * Must run after onCreate has looked up the drawer text views, because it attaches click
     * listeners to them. It also creates preferences and cacheHelper before any startScan, since
     * resetState calls clearCache on the helper.
     */
    private void initViews() {
        //Text view bindings
        processText = (TextView) findViewById(R.id.process_txt);
        processingText = (TextView) findViewById(R.id.processing_txt);
        processLayout = (LinearLayout) findViewById(R.id.process_linear);
        calculatingLayout = (LinearLayout) findViewById(R.id.calculating_linear);
        noRecordLayout = (LinearLayout) findViewById(R.id.no_record);
        calculatingText = (TextView) findViewById(R.id.calculating_txt);
        likePageText = (TextView) findViewById(R.id.likepage_txt);
        scanningPath = (TextView) findViewById(R.id.scanning_path);

        duplicateCount = (TextView) findViewById(R.id.duplicate_count);
        markedCount = (TextView) findViewById(R.id.marked_count);
        duplicateText = (TextView) findViewById(R.id.duplicate_txt);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_relative);

        deleteButton = (ImageButton) findViewById(R.id.delete);
        gridView = (GridView) findViewById(R.id.grid);
        deleteButton.setOnClickListener(this);
        gridView.setOnItemClickListener(this);

        fbView.setOnClickListener(this);
        twitterView.setOnClickListener(this);
        mailView.setOnClickListener(this);
        smsView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        reScanView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);

        langView.setOnClickListener(this);
        faqView.setOnClickListener(this);
        preferences = new AppPreferences(this);
        resumeScan = false;

        Intent passedIntent = getIntent();
        boolean userChoiceApplied = passedIntent.getBooleanExtra("settings_applied", false);
        minScore = preferences.getLevel() / 100f;
        // Results, progress and the delete bar stay hidden until a scan decides which of them to
        // show.
        setViewsVisibility(View.GONE, deleteLayout, noRecordLayout, processLayout, gridView);
        cacheHelper = new HashDatabase(this);

        if (startFlag < 0) {
            showOptionsDialog();
        } else if (startFlag == 0) {
            chosenDirectory = cameraPath;
            resumeScan = true;
            // When a scan has already finished, level settings open instead, and their result
            // (455) triggers the next pass.
            if (scanFinished) {
                openLevelSettings();
            } else startScan(false, false, false, false, false);

        } else if (startFlag == 1) {
            if (scanFinished) {
                openLevelSettings();
            } else startScan(false, false, false, false, false);

        } else {
            firstRun = true;
            Intent selectDirIntent = new Intent(this, DirectoryPicker.class);
            selectDirIntent.putExtra("first", firstRun);
            // The picker's result arrives under request code 140 in onActivityResult, which starts
            // the scan on the chosen folder.
            startActivityForResult(selectDirIntent, 140);
        }
    }

    /**
     * resetState runs first, so the calculating view is shown and earlier groups are dropped
     * before the task starts. Within this class: auto mark passes selectionChangeOnly, unmark all
     * passes groupPaths, returning from a result passes imagePaths, a settings change after a
     * finished scan passes markPaths, and a detail-gallery edit or a pending ad flag passes fast.
     */
    final void startScan(boolean selectionChangeOnly, boolean groupPaths, boolean imagePaths, boolean markPaths, boolean fast) {
        resetState();

        // Only the reference is replaced here; a running task is cancelled only in onDestroy.
        if (findTask != null) {
            findTask = null;
        }
        findTask = new FindDuplicatesTask(this,
                selectionChangeOnly,
                groupPaths,
                imagePaths,
                markPaths,
                fast);

        findTask.execute();
    }

    /**
     * groupIndex indexes duplicateItems, not a group. In every group, the first item whose path
     * matches that entry gets the given selected flag. Each group is searched through a copy, but
     * the write goes into the original list.
     */
    final void markItems(boolean selected, int groupIndex) {
        for (Integer groupKey : duplicateGroups.keySet()) {
            int imageIndex = groupKey;
            ArrayList<ImageItem> items = null;
            try {
                items = new ArrayList<>(duplicateGroups.get(imageIndex));
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).path.equals(duplicateItems[groupIndex].path)) {
                        duplicateGroups.get(imageIndex).get(j).selected =
                                selected;
                        break;
                    }
                }
            } finally {
                items.clear();
            }
        }
    }

    /**
     * languageNames must be loaded beforehand; the langView click loads it from resources just
     * before calling this.
     */
    private void showLanguageDialog() {
        AlertDialog.Builder languageDialog = new AlertDialog.Builder(this);
        languageDialog.setTitle("");
        languageDialog.setItems(languageNames, new LanguageItemClickListener(this));

        languageDialog.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogDismissListener(this));
        languageDialog.create().show();
    }

    /**
     * The null check and the reset to null keep a second call from releasing the lock again.
     */
    private void releaseWakeLock() {
        if (wakeLock == null) return;
        wakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
        wakeLock = null;
    }

    /**
     * Setting scanFinished to false blocks the finished-only menu actions until the running task
     * completes.
     */
    private void resetState() {
        scanFinished = false;
        clearCache();
        calculatingText.setText("");
        scanningPath.setText("");
        processText.setText(getString(R.string.processing));
        setViewsVisibility(View.GONE, deleteLayout, noRecordLayout, processLayout);
        setViewsVisibility(View.VISIBLE, calculatingLayout);
        groupTitles = null;
        groupStartPositions = null;
        duplicateItems = null;
        headerItems = new ArrayList();
        headerItems.clear();
    }

    /**
     * Also recomputes selectedSize as a side effect. For example, two selected items of 1200 and
     * 800 bytes return 2 and leave selectedSize at 2000. A null array returns 0 with selectedSize
     * 0, and null entries are skipped.
     */
    final int countSelected(ImageItem[] items) {
        int count = 0;
        selectedSize = 0;
        if (items == null) return count;
        for (int imageIndex = 0; imageIndex < items.length; imageIndex++) {
            if (items[imageIndex] != null) {
                if (items[imageIndex].selected) {
                    count += 1;
                    selectedSize += items[imageIndex].size;
                }
            }
        }
        return count;
    }

    /**
     * The inflated view is kept in dialogView. The rate button inside it is looked up only after
     * show(), once the dialog has installed that view.
     */
    private AlertDialog createRateUsDialog() {
        dialogView = getLayoutInflater().inflate(R.layout.ratingus_alert, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * The "index" extra is sent as 1, and the result comes back under request code 455.
     */
    private void openLevelSettings() {
        Intent settingsIntent = new Intent(this, LevelSettings.class);
        settingsIntent.putExtra("index", 1);
        startActivityForResult(settingsIntent, 455);
    }

    /**
     * Opens a browser on a tracking address that carries the locale language, app version, SDK
     * level and other device and user values. The two variants differ only in the before-clean or
     * after-clean content tag. When package info is missing, nothing is opened.
     */
    private void openTrackingUrl(boolean afterClean) {
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String url = "";
        try {
            if (!afterClean) {
                url = "http://mtrack.example/Pushnotificationportal/track.aspx?product_id=18&utm_source=upgradenow&UFPid=20&utm_campaign=upgrade_now&utm_medium=dpftrial&utm_content=before_clean&oslangid=" + Locale.getDefault().getLanguage() + "&Applangid=" + Locale.getDefault().getLanguage() + "&appversion=" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "&IMEI_Number=" + tm.getDeviceId() + "&osv=" + Build.VERSION.SDK_INT + "&email=" + AppUtils.getUserEmail(this);
            } else {
                url = "http://mtrack.example/Pushnotificationportal/track.aspx?product_id=18&utm_source=upgradenow&UFPid=20&utm_campaign=upgrade_now&utm_medium=dpftrial&utm_content=after_clean&oslangid=" + Locale.getDefault().getLanguage() + "&Applangid=" + Locale.getDefault().getLanguage() + "&appversion=" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "&IMEI_Number=" + tm.getDeviceId() + "&osv=" + Build.VERSION.SDK_INT + "&email=" + AppUtils.getUserEmail(this);
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.slider_menu;
    }

    void openTrackingPage(boolean afterClean) {
        openTrackingUrl(afterClean);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A new level updates minScore. A pending re-scan runs a full scan; otherwise, when
        // results already exist, only a mark pass runs.
        if (resultCode == RESULT_OK && requestCode == 455) {
            minScore = preferences.getLevel() / 100f;
            if (rescanRequested) {
                startScan(false, false, false, false, false);
            } else {
                if (scanFinished) {
                    startScan(false, false, false, true, false);
                }
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            if (gridView.getVisibility() == View.VISIBLE) {
                DeleteTask deleteTask = new DeleteTask(SliderMenu.this, requestCode,
                        resultCode, data);
                deleteTask.execute();
            }
        } else if (requestCode == 47152 && resultCode == RESULT_OK) {
            resultIntent = data;
            final int position = data.getIntExtra("grp_postion", -1);
            if (position < 0) return;
            if (DetailGallery.selectedImages.size() > 1) {
                for (int imageIndex = 0; imageIndex < DetailGallery.selectedImages.size();
                     imageIndex++) {
                    duplicateGroups.get(position).set(imageIndex,
                            DetailGallery.selectedImages.get(imageIndex));
                }
            } else
                duplicateGroups.get(position).set(0, DetailGallery.selectedImages.get(0));
            startScan(false, false, false, false, true);
        } else if (requestCode == 140 && resultCode == RESULT_OK) {
            Handler handler = new Handler();
            handler.postDelayed(new MenuRefresher(this), 1000);
            AdHelper.directoryPicked = false;
            AdHelper.enabled = false;
            chosenDirectory = data.getStringExtra("chosenDir");
            startScan(false, false, false, false, false);
        } else {
            if (gridView.getVisibility() != View.VISIBLE && noRecordLayout.getVisibility() !=
                    View.VISIBLE) {
                this.finish();
            }
        }
    }

    /**
     * Leaving always needs confirmation; MenuCloseListener handles the OK button.
     */
    @Override
    public void onBackPressed() {
        AppUtils.log(String.format("\tOn back pressed is called:\t%s", ""));
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert))
                .setMessage(getString(R.string.duplicate_back_msg))
                .setPositiveButton(getString(R.string.ok_alert),
                        new MenuCloseListener(this))
                .setNegativeButton(getString(R.string.cancel), null).setCancelable(
                false).show();
    }

    /**
     * Every click closes the drawer first. A delete click sets markRequested so that an ad close
     * can continue the flow, and when no interstitial is ready the confirmation runs at once.
     */
    @Override
    public void onClick(View view) {
        closeDrawer();
        if (view == deleteButton) {
            markRequested = true;
            if (!AdHelper.showInterstitialIfReady(this)) {
                confirmDelete();
                markRequested = false;
            }
        } else if (view == photoVaultView) {
            UILApplication.getInstance().facebookClient.logEvent("Keep Photos Secret Download Click");
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.photovault&referrer=utm_source%3Dduplicatephotosfixer%26utm_medium%3Dinside_example_android_app%26utm_term%3Dandroidapp%26utm_content%3Don_result_page%26utm_campaign%3Dduplicatephotosfixer%26anid%3Dadmob")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id" + "=com.example.photovault&referrer=utm_source%3Dduplicatephotosfixer%26utm_medium%3Dinside_example_android_app%26utm_term%3Dandroidapp%26utm_content%3Don_result_page%26utm_campaign%3Dduplicatephotosfixer%26anid%3Dadmob")));
            }
        } else if (view == reScanView) {
            // Re-scan has no effect until a scan has finished. After that it sets rescanRequested
            // and reopens the options dialog.
            closeDrawer();
            reScanRequested = true;
            if (scanFinished) {
                rescanRequested = true;
                showOptionsDialog();
            }
        } else if (view == fbView) {
            startActivity(AppUtils.getFacebookIntent(this));
        } else if (view == twitterView) {
            AppUtils.shareOnTwitter(this);
        } else if (view == mailView) {
            AppUtils.shareByMail(this);
        } else if (view == smsView) {
            AppUtils.shareBySms(this);
        } else if (view == aboutView) {
            Intent openAbout = new Intent(this, About.class);
            startActivity(openAbout);
        } else if (view == rateView) {
            // The listener receives the dialog so that it can act on it after the store is opened.
            AlertDialog ratingDialog = createRateUsDialog();
            ratingDialog.show();
            if (ratingDialog != null) {
                Button okRate = (Button) ratingDialog.findViewById(R.id.ok_rate_us);
                okRate.setOnClickListener(new OpenStoreListener(this, ratingDialog));
            }
        } else if (view == feedbackView) {
            Intent openFeedback = new Intent(this, Feedback.class);
            startActivity(openFeedback);
        } else if (view == langView) {
            // The code and name arrays are reloaded on every click, then the language dialog is
            // shown.
            languageCodes = getResources().getStringArray(
                    R.array.multilanguagecode_array);
            languageNames = getResources().getStringArray(
                    R.array.multilanguage_array);
            showLanguageDialog();
        } else if (view == faqView) {
            Intent openFaq = new Intent(SliderMenu.this, FAQ.class);
            startActivity(openFaq);
        }
    }

    /**
     * Reapplies the chosen appLocale as the default and to the base resources, so the selected
     * language survives configuration changes. When appLocale is null, the system configuration is
     * left unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
        if (appLocale != null) {
            newConfig.locale = appLocale;
            Locale.setDefault(appLocale);
            getBaseContext().getResources().updateConfiguration(
                    newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * The drawer text views are looked up before initViews, which attaches listeners to them, and
     * startFlag is read before initViews, which branches on it. AdHelper.enabled is a one-shot
     * flag that is cleared before its interstitial is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ImageFileMatcher();
        setActionBarView(getString(R.string.scan_duplicates), true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (AdHelper.enabled) {
            AdHelper.enabled = false;
            Log.e("Condition_fullfileed->", "Condition_fullfileed->");
            AdHelper.showInterstitialIfReady(this);
        }
        drawerToggle = new DrawerToggle(this,
                this,
                drawerLayout,
                R.drawable.ic_drawer,
                R.string.app_name,
                R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        LinearLayout title = (LinearLayout) drawerLayout.findViewById(R.id.social_linear);
        title.setOnClickListener(new SliderMenuClickListener(this));

        LinearLayout commonlayout = (LinearLayout) drawerLayout.findViewById(
                R.id.company_linear);
        commonlayout.setOnClickListener(new SliderMenuClickListener(this));
        reScanView = (TextView) drawerLayout.findViewById(R.id.re_scan);
        fbView = (TextView) drawerLayout.findViewById(R.id.fb);
        twitterView = (TextView) drawerLayout.findViewById(R.id.twitter);
        mailView = (TextView) drawerLayout.findViewById(R.id.mail);
        smsView = (TextView) drawerLayout.findViewById(R.id.sms);
        aboutView = (TextView) drawerLayout.findViewById(R.id.about);
        rateView = (TextView) drawerLayout.findViewById(R.id.rate);
        langView = (TextView) drawerLayout.findViewById(R.id.lang);
        feedbackView = (TextView) drawerLayout.findViewById(R.id.feedback);
        faqView = (TextView) drawerLayout.findViewById(R.id.faq);
        firstRun = getIntent().getBooleanExtra("first", false);
        optionsChoice = startFlag = getIntent().getIntExtra("flag", -1);

        acquireWakeLock();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Cancels a running scan with interruption, clears temp paths and releases the wake lock, so
     * none of them outlive the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (findTask != null) {
            if (findTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                findTask.cancel(true);
            }
        }
        clearCache();
        releaseWakeLock();
    }

    /**
     * The adapter's row id, not the position, is used as the index into scanResult.items for the
     * path sent to the detail screen.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        if (parent == gridView) {
            Intent openDetail = new Intent(this, DuplicateImageDetail.class);
            openDetail.putExtra("path", scanResult.items[(int) id].path);
            startActivity(openDetail);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // The drawer toggles only after a scan finishes. During a scan the home press is
            // consumed with no effect.
            case android.R.id.home:
                if (scanFinished) {
                    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    }
                } else {
                    return true;
                }
                break;
            // Same ad pattern as the delete button. With no ad ready, nothing happens when the
            // no-record view is shown or while a scan is still running.
            case R.id.delete:
                deleteRequested = true;
                if (!AdHelper.showInterstitialIfReady(this)) {
                    deleteRequested = false;
                    if (noRecordLayout.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                    if (scanFinished) {
                        confirmDelete();
                    }

                }
                return true;
            case R.id.re_scan:
                reScanRequested = true;
                if (scanFinished) {
                    rescanRequested = true;
                    showOptionsDialog();
                }
                return true;
            // Auto mark and unmark all run lighter re-passes over the existing results and are
            // ignored while the no-record view is showing.
            case R.id.auto_mark:
                if (scanFinished && (noRecordLayout.getVisibility() != View.VISIBLE)) {
                    startScan(true, false, false, false, false);
                }
                return true;
            case R.id.unmark_all:
                if (scanFinished && (noRecordLayout.getVisibility() != View.VISIBLE)) {
                    startScan(false, true, false, false, false);
                }
                return true;
            // Empties the helper's stored hashes; this is allowed only after a scan has finished.
            case R.id.delete_cache:
                if (scanFinished) {
                    cacheHelper.open();
                    cacheHelper.clearHashes();
                    cacheHelper.close();
                }
                return true;
            case R.id.settings:
                if (scanFinished) {
                    openLevelSettings();
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * syncState after restore makes the drawer indicator match the drawer's actual open state.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setMenuItemsVisible(menu, !hideMenuItems);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For request 104, a grant opens the before-clean tracking page. A denial with no rationale to
     * show sends the user to the app's settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 104: {
                if (AppUtils.verifyPermissions(grantResults)) {
                    openTrackingUrl(false);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.openAppSettings(this);
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AdHelper.directoryPicked) {
            Log.e("Select_folder_onresum->", "Select_folder_onresume->");
        }
        // resumeFromDialog is read and cleared in one step, so this branch runs at most once per
        // set.
        boolean resumeFromDialog1 = resumeFromDialog;
        resumeFromDialog = false;
        if (resumeFromDialog1) {
            if (gridView.getVisibility() == View.GONE) {
                onBackPressed();
            } else {
                startScan(false, false, true, false, false);
            }
            return;
        }
        // A pending ad flag starts a fast scan only when no groups exist yet, and the flag is
        // cleared either way.
        if (AdHelper.pendingFlag) {
            if (duplicateGroups == null) {
                startScan(false, false, false, false, true);
            }
            AdHelper.pendingFlag = false;
        }
        // Coming back from a result screen either re-runs the image pass while the grid is
        // visible, or otherwise asks whether to leave.
        if (AdHelper.returnedFromResult) {
            AdHelper.returnedFromResult = false;
            if (gridView.getVisibility() == View.GONE) {
                onBackPressed();
                return;
            } else {
                startScan(false, false, true, false, false);
            }
        }
        // The ad close listener is attached again on every resume, whenever an interstitial
        // instance exists.
        AdHelper.showInterstitial(this);
        if (AdHelper.interstitialAd != null) {
            AdHelper.interstitialAd.setAdListener(new AdCloseHandler(this));
        }
    }
}

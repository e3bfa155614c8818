/*
 * Runs the duplicate search on a background thread and shows its result in the host activity's
 * grid. When none of its flags is set, it does a full scan: it collects image files, records their
 * paths in the cache database, then hashes and groups them through a new DuplicateScanner. Every
 * run then rebuilds host.duplicateGroups from the scanner's groups, dropping weak matches, and
 * flattens them into host.duplicateItems and parallel header arrays. On the UI thread, showResults
 * turns these into an ImageGridAdapter wrapped in a sectioned grid adapter. All state is shared
 * through fields of the host activity.
 */
package com.renbevio.duplicatephotofixer;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.renbevio.duplicatephotofixer.util.StorageDirectories;

import dev.dworks.libs.actionbarplus.widget.SimpleSectionedGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The result array holds every kept duplicate photo in group order, or null when there is nothing
 * to show.
 */
class FindDuplicatesTask extends AsyncTask<Void, Integer, ImageItem[]> {
    /**
     * The flags select how much work a run does and how marks are set. Only a run with all of them
     * false rescans the storage.
     */
    final SliderMenu host; // activity
    private boolean reUseSelections = false;
    private boolean reScan = false;
    private boolean clearSelection = false;
    private boolean compactArray = false;
    private boolean detailGalleryReturns = false;

    public FindDuplicatesTask(SliderMenu instance, boolean reScan, boolean clearSelection, boolean compactArray, boolean reUseSelections, boolean detailGalleryReturns) {
        this.host = instance;
        this.reScan = reScan;
        this.clearSelection = clearSelection;
        this.compactArray = compactArray;
        this.reUseSelections = reUseSelections;
        this.detailGalleryReturns = detailGalleryReturns;
    }

    /**
     * The first parameter is the total photo count. The second is the first group's start
     * position. groupResults only calls this with at least one group, so index 0 exists.
     */
    private void prepareArrays(int size, int size2) {
        try {
            host.duplicateItems = new ImageItem[size];
            host.groupTitles = new String[host.duplicateGroups.size()];
            host.groupStartPositions = new Integer[host.duplicateGroups.size()];
            host.groupNumbers = new int[host.duplicateGroups.size()];
            host.groupSizes = new int[host.duplicateGroups.size()];
            host.groupMarkedCounts = new int[host.duplicateGroups.size()];
            host.groupStartPositions[0] = size2;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Makes the tail of the localized "like page" text clickable, from a per-language offset to
     * the end. If the offset exceeds the text length, setSpan throws; the catch then leaves the
     * text without a link.
     */
    private void setupLinkText() {
        SpannableString spannableString = new SpannableString(host.getResources().getString(R.string.duplicate_optimized_likepage));
        String string = host.getResources().getString(R.string.duplicate_optimized_likepage);
        SpanClickListener clickListener = new SpanClickListener(this);
        int linkStart;
        try {
            // offset where the link starts inside the localized text
            switch (host.preferences.getLanguageIndex()) {
                case 13:
                    linkStart = 22;
                    break;
                case 6:
                    linkStart = 86;
                    break;
                case 5:
                    linkStart = 93;
                    break;
                case 11:
                    linkStart = 64;
                    break;
                case 9:
                    linkStart = 61;
                    break;
                case 7:
                    linkStart = 47;
                    break;
                case 8:
                    linkStart = 71;
                    break;
                case 10:
                    linkStart = 77;
                    break;
                default:
                    linkStart = 52;
                    break;
            }
            spannableString.setSpan(clickListener, linkStart, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        host.likePageText.setText(spannableString);
        host.likePageText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Flattens duplicateGroups into host.duplicateItems in key order and fills the header arrays. For
     * example, groups of 3 and 2 photos give five items, start positions [0, 3], numbers [1, 2]
     * and, with default marking, marked counts [2, 1]. The parameter must equal the total photo
     * count.
     */
    private void groupResults(int itemCount) {
        // With no groups, the header arrays and duplicateItems are left untouched.
        if (host.duplicateGroups.size() == 0) {
            return;
        }
        int i2 = 0;
        // The keys are copied into an array in map order. scanDuplicates inserts them as 1, 2, 3…,
        // so index i6 holds key i6 + 1.
        Integer[] numArr = new Integer[host.duplicateGroups.size()];
        Iterator<Integer> it = host.duplicateGroups.keySet().iterator();
        while (it.hasNext()) {
            numArr[i2] = it.next();
            i2++;
        }
        int size = host.duplicateGroups.size();
        prepareArrays(itemCount, 0);
        int i4 = 0;
        int i5 = 0;
        // i5 is the running photo total, which gives the next group's start position. For sizes
        // [3, 2, 4] the starts are [0, 3, 5].
        for (int i6 = 0; i6 < size; i6++) {
            int i7 = i6 + 1;
            host.groupNumbers[i6] = i7;
            host.groupTitles[i6] = host.getString(R.string.group) + " " + i7;
            i5 += host.duplicateGroups.get(numArr[i6]).size();
            // A cancelled run returns with the arrays only partly filled.
            if (isCancelled()) {
                return;
            }
            if (i7 != host.duplicateGroups.size()) {
                host.groupStartPositions[i7] = i5;
            }
            int size2 = host.duplicateGroups.get(numArr[i6]).size();
            // Sorting happens before marking, so which photo stays unmarked as "first" is decided
            // by PhotoComparator.
            Collections.sort(host.duplicateGroups.get(numArr[i6]), new PhotoComparator(this));
            int size3 = host.duplicateGroups.get(numArr[i6]).size();
            int i9 = 0;
            for (int i10 = 0; i10 < size3; i10++) {
                if (isCancelled()) {
                    return;
                }
                // The group number is written onto the item itself. CheckBoxClickListener later
                // matches photos to groups by this number.
                host.duplicateGroups.get(numArr[i6]).get(i10).groupNumber = i7;
                ImageItem imageItem = host.duplicateGroups.get(numArr[i6]).get(i10);
                // For example, returning from the gallery with a group of 4 where two photos are
                // marked gives a marked count of 2, and the flags stay unchanged.
                if (!clearSelection) {
                    // When returning from the detail gallery, existing marks are kept as
                    // they are and counted.
                    if (!this.detailGalleryReturns) {
                        // the first photo of a group stays unmarked, the rest get marked
                        if (i10 != 0) {
                            imageItem.selected = true;
                            i9++;
                        } else {
                            imageItem.selected = false;
                        }
                    } else if (imageItem.selected) {
                        i9++;
                    }
                } else {
                    // clearSelection wins over the other modes: every photo is unmarked, and the
                    // group's marked count stays 0.
                    imageItem.selected = false;
                }
                host.duplicateItems[i4] = imageItem;
                i4++;
            }
            host.groupSizes[i6] = size2;
            host.groupMarkedCounts[i6] = i9;
        }
    }

    /**
     * Flag runs skip the scan and reuse host.duplicateScanner from an earlier full scan, so a full
     * scan must have completed first.
     */
    protected ImageItem[] scanDuplicates(Void... voidArr) {
        if (!this.detailGalleryReturns) {
            if (!this.reScan && !this.clearSelection && !this.compactArray && !this.reUseSelections) {
                host.imageScanner = new ImageScanner(host);

                if (host.imageScanner.imageFiles != null) {
                    host.imageScanner.imageFiles.clear();
                } else {
                    host.imageScanner.imageFiles = new HashMap<>();
                }

                long timeNano = System.nanoTime();

                // A resumed scan collects the folders under chosenDirectory, then scans each one
                // on its own.
                if (host.resumeScan) {
                    host.imageScanner.collectFolders(host.chosenDirectory, true);

                    for (String path : host.imageScanner.folders) {
                        host.imageScanner.scanFolder(new File(path));
                    }
                } else if (!TextUtils.isEmpty(host.chosenDirectory)) {
                    host.imageScanner.scanFolder(new File(host.chosenDirectory));
                } else {
                    // With no chosen directory, every storage root reported by StorageDirectories
                    // is scanned.
                    ArrayList<File> arrayList = null;

                    try {
                        arrayList = new StorageDirectories(host).getStorageRoots();

                        for (File file : arrayList) {
                            host.imageScanner.scanFolder(file);
                        }
                    } finally {
                        arrayList.clear();
                    }
                }

                long timeNano2 = System.nanoTime();

                AppUtils.logElapsed(timeNano2, timeNano);
                AppUtils.log(String.format("\tExclude folder/file count:\t%s", host.imageScanner.excludedCount));
                AppUtils.log(String.format("\tignore file length count:\t%s", host.imageScanner.ignoredCount));

                // Cancellation is checked once, after file collection; hashing and grouping below
                // run to the end.
                if (host.findTask.isCancelled()) {
                    return null;
                }

                // The temp-path table is cleared and refilled with the collected files. The count
                // read back is only logged.
                host.cacheHelper.open();
                host.cacheHelper.clearTempPaths();

                long timeNano3 = System.nanoTime();

                AppUtils.log(String.format("\tInsert in temp path:\t%s", ""));
                host.cacheHelper.insertTempPaths(host.imageScanner.imageFiles);

                long timeNano4 = System.nanoTime();

                AppUtils.logElapsed(timeNano4, timeNano3);
                Cursor tempPaths = host.cacheHelper.getTempPaths();
                System.out.println(String.format("\tCount of temp path:\t%s", tempPaths.getCount()));
                tempPaths.close();
                host.cacheHelper.close();

                host.duplicateScanner = new DuplicateScanner(host);
                AppUtils.log(String.format("\tGet hashes from array:\t%s", ""));

                long timeNano5 = System.nanoTime();
                // findDuplicates gets the file count and the path map. groupAllHashes then forms
                // the groups read below.
                host.duplicateScanner.findDuplicates(host.imageScanner.imageFiles.size(), host.imageScanner.imageFiles);

                long endTime5Nano = System.nanoTime();

                AppUtils.logElapsed(endTime5Nano, timeNano5);
                // The comparing-status update is posted to the UI thread before grouping starts.
                host.runOnUiThread(new CompareStatusRunnable(this));
                AppUtils.log(String.format("\tCompare hashes from array:\t%s", ""));

                long timeNano6 = System.nanoTime();

                host.duplicateScanner.groupAllHashes();

                long endTime6Nano = System.nanoTime();

                AppUtils.logElapsed(endTime6Nano, timeNano6);
                // Only the scanner object is dropped. host.duplicateScanner is kept for later flag
                // runs.
                host.imageScanner = null;
            }
        }
        // The group map is rebuilt on every run, including runs that skipped the scan.
        if (host.duplicateGroups != null) {
            host.duplicateGroups.clear();
            host.duplicateGroups = null;
        }
        host.duplicateGroups = new LinkedHashMap<>();
        int duplicateCount = 0;
        ArrayList<ImageItem> arrayList2 = null;
        int key = 0;
        // Only scanner groups with more than one member are considered. Members with no hash
        // entry, or with similarity below host.minScore, are dropped. For example, a group of 3
        // with one weak match keeps 2 photos, while a pair with one dropped is skipped.
        for (int i2 = 0; i2 < host.duplicateScanner.groups.size(); i2++) {
            if (host.duplicateScanner.groups.get(i2).members.size() > 1) {
                if (arrayList2 != null) {
                    arrayList2.clear();
                    arrayList2 = null;
                }
                ArrayList<ImageItem> arrayList3 = new ArrayList<>();
                for (int j = 0; j < host.duplicateScanner.groups.get(i2).members.size(); j++) {
                    ImageItem imageItem = host.duplicateScanner.hashes.get(host.duplicateScanner.groups.get(i2).members.get(j));
                    if (imageItem != null) {
                        if (!(imageItem.similarity < host.minScore)) {
                            arrayList3.add(imageItem);
                        }
                    }
                }

                if (arrayList3.size() > 1) {
                    duplicateCount += arrayList3.size();
                    // The key advances only for kept groups, so the keys stay consecutive from 1
                    // and match the numbering in groupResults.
                    key++;
                    // The map stores a copy, so clearing the previous list on the next pass leaves
                    // the map intact.
                    host.duplicateGroups.put(key, new ArrayList<>(arrayList3));
                }
                arrayList2 = arrayList3;
            }
        }

        // duplicateCount is the sum of kept group sizes, which is the length groupResults gives
        // duplicateItems.
        groupResults(duplicateCount);
        return host.duplicateItems;
    }

    /**
     * A null result shows the no-results views and clears host.scanResult. Otherwise the grid and
     * delete bar are shown with fresh adapters.
     */
    protected void showResults(ImageItem[] imageItemArr) {
        ImageItem[] imageItemArr2;
        super.onPostExecute(imageItemArr);
        host.setActionBarView(host.getString(R.string.home_header), true);
        setupLinkText();
        if (imageItemArr == null) {
            host.scanFinished = true;
            host.setViewsVisibility(View.VISIBLE, host.likePageText, host.noRecordLayout);
            host.setViewsVisibility(View.GONE, host.processLayout, host.calculatingLayout, host.gridView, host.deleteLayout);
            host.scanResult = null;
            return;
        }
        // Compacting drops null slots; for example, [a, null, b] becomes [a, b].
        if (this.compactArray) {
            ArrayList arrayList = new ArrayList();
            for (int i2 = 0; i2 < imageItemArr.length; i2++) {
                if (imageItemArr[i2] != null) {
                    arrayList.add(imageItemArr[i2]);
                }
            }
            imageItemArr2 = new ImageItem[arrayList.size()];
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                imageItemArr2[i3] = (ImageItem) arrayList.get(i3);
            }
        } else {
            imageItemArr2 = imageItemArr;
        }
        int markedCount = host.countSelected(imageItemArr2);
        // The saved count and size are refreshed after a full scan, after a compact-only run, or
        // whenever reUseSelections is set.
        if ((!reScan && !clearSelection && !compactArray && !detailGalleryReturns && !reUseSelections) || (!reScan && !clearSelection && compactArray && !detailGalleryReturns && !reUseSelections) || reUseSelections) {
            host.savedCount = markedCount;
            host.savedSize = host.selectedSize;
        }
        // The untranslatable placeholder in the string resource becomes %d, so String.format can
        // insert the count.
        String charSequence = host.getResources().getString(R.string.marked_count).replace("MARKED_COUNT_OF_PICTURE_DO_NOT_TRANSLATE", "%d");
        host.markedCount.setText(String.format(charSequence, Integer.valueOf(markedCount)) + " (" + AppUtils.formatSize(host.selectedSize) + ")");
        // The duplicate count shown is the length of the possibly compacted array.
        host.duplicateCount.setText(String.format(host.getResources().getString(R.string.duplicate_found_count).replace("COUNT_OF_PICTURE_DO_NOT_TRANSLATE", "%d"), Integer.valueOf(imageItemArr2.length)));
        host.setViewsVisibility(View.VISIBLE, host.deleteLayout, host.gridView);
        host.setViewsVisibility(View.GONE, host.calculatingLayout, host.processLayout);
        if (host.scanResult != null) {
            host.scanResult = null;
        }
        host.scanResult = new ImageGridAdapter(host, host, imageItemArr2);
        // Adds one section per group to host.headerItems from the parallel arrays filled in
        // groupResults. The arrays must all be the same length.
        for (int intValue = 0; intValue < host.groupStartPositions.length; intValue++) {
            host.headerItems.add(new SimpleSectionedGridAdapter.Section(host.groupStartPositions[intValue].intValue(), host.groupTitles[intValue], host.groupSizes[intValue], host.groupMarkedCounts[intValue], host.groupNumbers[intValue]));
        }
        SimpleSectionedGridAdapter gridHeaderAdapter = new SimpleSectionedGridAdapter(host, host.scanResult, R.layout.grid_item_header, R.id.header_layout, R.id.header);
        gridHeaderAdapter.setGridView(host.gridView);
        gridHeaderAdapter.setSections((SimpleSectionedGridAdapter.Section[]) host.headerItems.toArray(new SimpleSectionedGridAdapter.Section[0]));
        host.gridView.setAdapter(gridHeaderAdapter);
        // scanFinished is set only after the adapter is attached.
        host.scanFinished = true;

    }

    @Override
    protected ImageItem[] doInBackground(Void[] objArr) {
        return scanDuplicates(objArr);
    }

    /**
     * Progress callbacks come from the background thread, so each update is posted to the UI
     * thread.
     */
    public void updateProgress(int i2) {
        host.runOnUiThread(new ProgressCountUpdater(this, i2));
    }

    public void updateGroupProgress(int i2, int i3) {
        host.runOnUiThread(new ProgressTextUpdater(this, i2, i3));
    }

    /**
     * Only the superclass runs, so views shown in onPreExecute stay as they are after cancelling.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(ImageItem[] imageItemArr) {
        showResults(imageItemArr);
    }

    /**
     * The calculating layout is shown on the UI thread before doInBackground starts.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        host.setViewsVisibility(View.VISIBLE, host.calculatingLayout);
    }
}

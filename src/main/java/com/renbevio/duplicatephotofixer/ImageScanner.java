/*
 * Gathers image files and folder paths for a duplicate scan run from SliderMenu. scanFolder walks
 * a folder tree depth-first, skips names starting with "Android" or ".", and stores each image
 * file within the size limits in imageFiles keyed by absolute path; skipped entries are counted in
 * excludedCount and ignoredCount. collectFolders either seeds folders with DCIM paths on the first
 * two storage roots or records a folder and all its non-hidden subfolders. Both walks return as
 * soon as menu.findTask reports cancelled, so results can be partial.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Context;

import com.renbevio.duplicatephotofixer.util.StorageDirectories;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageScanner {
    private Context context;
    private ImageFileMatcher imageFilter = null;
    /**
     * Lower size bound in bytes: a 15360-byte file is ignored and a 15361-byte file passes.
     */
    private int minLength = 15360;
    /**
     * Maps absolute path to File; put replaces an existing key, so each path is held once.
     */
    public HashMap imageFiles = null;
    public ArrayList<String> folders = null;
    public int excludedCount = 0;
    public int ignoredCount = 0;
    public SliderMenu menu = null;

    public ImageScanner(Context context) {
        this.context = context;
        imageFiles = new HashMap();
        folders = new ArrayList();
        imageFilter = new ImageFileMatcher();
        // The context must be a SliderMenu or this cast throws ClassCastException; both walks read
        // its findTask to stop on cancel.
        menu = (SliderMenu) context;
    }

    public void scanFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (menu.findTask.isCancelled()) {
                    return;
                }
                // This prefix test is applied before the directory check, so a folder whose name
                // starts with "Android" or "." is never entered.
                if (files[i].getName().startsWith("Android") || files[i].getName().startsWith(".")) {
                    AppUtils.log(String.format("\tExclude folder/file name:\t%s", files[i]));
                    excludedCount++;
                } else if (files[i].isDirectory()) {
                    scanFolder(files[i]);
                } else if (!files[i].getName().startsWith("Folder")
                        && !files[i].getName().startsWith("folder")
                        && imageFilter.isImageFile(files[i].getAbsolutePath())) {
                    // Accepted sizes are above 15360 bytes and below 20971520 bytes. For example,
                    // a file of exactly 20971520 bytes is ignored as too large.
                    if (files[i].length() <= minLength) {
                        AppUtils.log(String.format("\tImage ignore length:\t%s", files[i]));
                        ignoredCount++;
                    } else if (files[i].length() < 20971520) {
                        imageFiles.put(files[i].getAbsolutePath(), files[i]);
                    } else {
                        AppUtils.log(String.format("\tImage ignore max length:\t%s", files[i]));
                        ignoredCount++;
                    }
                }

            }
        }

    }

    public void collectFolders(String path, boolean isRoot) {
        if (isRoot) {
            ArrayList<String> roots = null;
            try {
                roots = new ArrayList<String>(6);
                StorageDirectories sg = new StorageDirectories(context);
                ArrayList<File> pathFiles = sg.getStorageRoots();
                // The loop runs twice per storage root, but only indexes 0 to 3 add paths. With
                // one root only cases 0 and 1 run; a third root's indexes 4 and 5 add nothing.
                for (int i = 0; i < pathFiles.size() * 2; i++) {
                    switch (i) {
                        case 0:
                            roots.add(pathFiles.get(0).getAbsolutePath() + "/DCIM/100MEDIA");
                            break;
                        case 1:
                            roots.add(pathFiles.get(0).getAbsolutePath() + "/DCIM/Camera");
                            break;
                        case 2:
                            roots.add(pathFiles.get(1).getAbsolutePath() + "/DCIM/100MEDIA");
                            break;
                        case 3:
                            roots.add(pathFiles.get(1).getAbsolutePath() + "/DCIM/Camera");
                            break;
                    }

                }
                for (String root : roots) {
                    folders.add(root);
                }
            } finally {
                // Clearing the temporary list does not affect folders, which holds its own copies
                // of the strings.
                roots.clear();
            }
        } else {
            // The start path is added only while folders is empty, which is the first call on a
            // fresh scanner; recursive calls find it filled.
            if (folders.size() == 0) {
                folders.add(path);
            }
            File folder = new File(path);
            File[] files = folder.listFiles();
            // listFiles gives null for a path that is not a readable directory, and nothing more
            // is added then.
            if (files == null) return;
            for (File file : files) {
                if (menu.findTask.isCancelled()) {
                    return;
                }
                if (file.isDirectory()) {
                    // Hidden folders and everything under them are skipped; plain files are never
                    // added here.
                    if (file.getName().startsWith(".")) {
                        AppUtils.log(String.format("\tFolder is hidden:\t%s", file.getAbsolutePath()));
                    } else {
                        folders.add(file.getAbsolutePath());
                        // Each folder is added before its children are visited, so parents always
                        // come before their subfolders.
                        collectFolders(file.getAbsolutePath(), isRoot);

                    }
                }
            }
        }

    }
}

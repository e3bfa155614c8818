/*
 * Deletes files on removable storage and probes whether it can write there, falling back to the
 * Storage Access Framework when plain java.io access fails. onSdCardPermissionResult stores each
 * granted tree URI in the default SharedPreferences twice: under "urisdcard", which
 * buildDocumentUriPath reads, and under one of two resource-named keys, which getSavedUris reads.
 * getDocumentFile maps a file onto one of those trees by matching its canonical path against each
 * tree's root. That root is built from the tree's volume UUID, the volume's mount path found
 * through StorageManager by reflection, and the tree's document path. deleteFile and
 * isDirectoryWritable try java.io first and use this document route only after that fails.
 */
package com.renbevio.duplicatephotofixer.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.renbevio.duplicatephotofixer.AppUtils;
import com.renbevio.duplicatephotofixer.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class SdCardFileUtil {

    /**
     * Returns true when the file ends up absent, including when it never existed. From API 21,
     * after a failed plain delete, it deletes through a document URI, and a document delete counts
     * only if java.io then no longer sees the file. It shares the class lock with getDocumentFile,
     * which it calls reentrantly.
     */
    public static synchronized boolean deleteFile(File paramFile, Context paramContext) {
        boolean klj = true;
        if (paramFile.exists()) {
            if (paramFile.delete()) {
                return klj;
            }
        } else {
            return klj;
        }
        if (isLollipopOrLater()) {
            AppUtils.log("Delete Process step 9  delete from URI and isAndroid5() true = ");
            // buildDocumentUriPath returns an empty string on any failure, and Uri.parse still
            // accepts that.
            String hello = buildDocumentUriPath(paramFile.getAbsolutePath(), paramContext);
            Uri myUri = Uri.parse(hello);

            if (!myUri.equals("")) {
                AppUtils.log("Delete Process step 10  get URI");
                boolean kk1 = false;
                DocumentFile documentFile = DocumentFile.fromSingleUri(paramContext, myUri);
                AppUtils.log("Delete Process step 11  make DocmentFile");
                // The direct document URI did not resolve, so the path is walked again through the
                // saved trees, with missing directories created along the way. As below, the delete
                // counts only when java.io no longer sees the file.
                if (!documentFile.exists()) {
                    AppUtils.log("Delete Process step 12 documentFile.exists() false");
                    documentFile = getDocumentFile(paramFile, false, true, paramContext);
                    AppUtils.log("Delete Process step 13 again documentFile object created");
                    boolean kk = false;
                    if (documentFile != null && documentFile.delete() && !paramFile.exists()) {
                        kk = true;
                    }
                    AppUtils.log("Delete Process step 14 return = " + kk);


                    return kk;
                }

                AppUtils.log("Delete Process step 12 documentFile.exists() true");
                if (documentFile != null && documentFile.delete()) {
                    kk1 = true;
                }

                // The document delete reported success, but the java.io check decides; while the
                // file is still visible, the path is resolved again through the saved trees and
                // deleted once more.
                if (kk1 && !paramFile.exists()) {
                    return kk1;
                } else {
                    documentFile = getDocumentFile(paramFile, false, true, paramContext);

                    klj = false;

                    if (documentFile != null && documentFile.delete() && !paramFile.exists()) {
                        klj = true;
                    }
                    return klj;
                }
            } else {
                Toast.makeText(paramContext, "File not able to delete", Toast.LENGTH_SHORT).show();
            }
        }
        // Below API 21 only the plain delete was tried, so the result is whatever the file system
        // now shows.
        klj = !paramFile.exists();

        return klj;
    }


    /**
     * Resolves the file to a DocumentFile below one of the saved tree URIs, creating missing
     * directories (if allowed) and the file itself as needed.
     */
    private static synchronized DocumentFile getDocumentFile(File paramFile, boolean paramBoolean1, boolean paramBoolean2, Context paramContext) {
        String str1;
        String str3;
        String rootPath = null;
        // Returns null when no tree has been granted or when the canonical path cannot be read.
        Uri[] arrayOfUri = getSavedUris(paramContext);
        if (arrayOfUri.length == 0) return null;
        Uri uri = null;
        try {
            str1 = paramFile.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }

        // The first saved tree whose root folder holds the canonical path wins.
        for (int i = 0; rootPath == null && i < arrayOfUri.length; i++) {
            str3 = getTreeRootPath(arrayOfUri[i], paramContext);
            // Appending the separator keeps a root such as /storage/AB from matching
            // /storage/ABC/x.
            if ((str3 != null) && (str1.startsWith(str3 + File.separator))) {
                uri = arrayOfUri[i];
                rootPath = str3;
            }
        }

        // When no tree root matched, the first saved tree is used, and the relative path is taken
        // from the secondary storage root that holds the file, not from the tree's own folder.
        if (rootPath == null) {
            uri = arrayOfUri[0];
            rootPath = getStorageRootFor(paramFile, paramContext);
        }
        str3 = rootPath;

        if (str3 == null) {
            return null;
        }
        // Drops the root and the separator after it: "/storage/1234-5678/DCIM/Camera/a.jpg" with
        // root "/storage/1234-5678" gives "DCIM/Camera/a.jpg", which is walked as DCIM, Camera,
        // a.jpg.
        str1 = str1.substring(1 + str3.length());
        DocumentFile documentFile = DocumentFile.fromTreeUri(paramContext, uri);
        String[] arrayFileName = str1.split("\\/");
        for (int j = 0; ; j++) {
            if (j >= arrayFileName.length) {
                break;
            }
            DocumentFile noDocument = documentFile.findFile(arrayFileName[j]);
            if (noDocument == null) {
                // A missing segment other than the last is an intermediate directory, created only
                // when paramBoolean2 is true; a failed create returns null.
                if (j < -1 + arrayFileName.length) {
                    if (!paramBoolean2) {
                        return null;
                    }
                    documentFile = documentFile.createDirectory(arrayFileName[j]);
                    if (documentFile == null) {
                        return null;
                    }
                    continue;
                }
                // A missing last segment is created whatever paramBoolean2 says: as a file with
                // MIME type "image", or as a directory when paramBoolean1 is true. If that create
                // fails, the loop ends and null is returned.
                if (!paramBoolean1) {
                    documentFile = documentFile.createFile("image", arrayFileName[j]);
                    continue;
                }
                documentFile = documentFile.createDirectory(arrayFileName[j]);
                continue;
            }
            documentFile = noDocument;
        }
        return documentFile;
    }

    @TargetApi(21)
    private static String getTreeDocumentPath(Uri paramUri) {
        // The tree document id has the form volume:path. "1234-5678:" splits into one element
        // because split drops trailing empty strings, so "/" is returned, and getTreeRootPath then
        // trims it away to leave the bare volume root.
        String[] arrayOfString = DocumentsContract.getTreeDocumentId(paramUri).split(":");
        if ((arrayOfString.length >= 2) && (arrayOfString[1] != null)) return arrayOfString[1];
        return File.separator;
    }

    @TargetApi(19)
    public static String getStorageRootFor(File paramFile, Context paramContext) {
        String[] arrayOfString = getExternalStorageRoots(paramContext);
        try {
            for (String s : arrayOfString) {
                if (paramFile.getCanonicalPath().startsWith(s)) {
                    return s;
                }
            }
        } catch (IOException io) {

        }
        return null;
    }

    /** Returns the roots of the secondary external storages (the part before "/Android/data"). */
    @TargetApi(19)
    private static String[] getExternalStorageRoots(Context paramContext) {
        List localArrayList1 = new ArrayList<String>();

        // Each app-specific dir lies at <volume root>/Android/data/...; the one from
        // getExternalFilesDir, on primary storage, is skipped, and null entries for unavailable
        // volumes are ignored.
        for (File file : paramContext.getExternalFilesDirs("external")) {
            if ((file != null) && (!file.equals(paramContext.getExternalFilesDir("external")))) {
                int j = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (j < 0) {
                    System.out.println("Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String str2 = file.getAbsolutePath().substring(0, j);
                    try {
                        // If canonicalizing fails, the prefix is kept as it is.
                        str2 = new File(str2).getCanonicalPath();
                    } catch (IOException localIOException) {
                    }
                    localArrayList1.add(str2);
                }
            }
        }

        String[] arrayOfString = (String[]) localArrayList1.toArray(new String[localArrayList1.size()]);
        return arrayOfString;
    }

    /**
     * Absolute path of a tree: the volume mount path plus the document path, with no trailing
     * separator. Volume "/storage/1234-5678" and id "1234-5678:DCIM" give
     * "/storage/1234-5678/DCIM". An unknown volume gives null, so the tree matches no path.
     */
    private static String getTreeRootPath(Uri treeUri, Context context) {
        String str1;
        if (treeUri == null) return null;
        String str2 = getTreeVolumeId(treeUri);
        String str3 = getVolumePath(str2, context);
        if (str3 == null) return null;
        // Trailing separators are trimmed so the join below puts exactly one separator between the
        // parts.
        if (str3.endsWith(File.separator))
            str3 = str3.substring(0, -1 + str3.length());
        str1 = getTreeDocumentPath(treeUri);
        if (str1.endsWith(File.separator)) {
            str1 = str1.substring(0, -1 + str1.length());
        }
        // An empty document path, as for a tree at the volume root, leaves the mount path as the
        // result.
        if (str1.length() > 0) {
            if (str1.startsWith(File.separator))
                str3 = str3 + str1;
            else
                str3 = str3 + File.separator + str1;
        }
        return str3;
    }

    public static Uri getSavedUri(int paramInt, Context paramContext) {
        // The preference key is the text of the string resource paramInt; the result is null when
        // nothing was saved under it.
        String str = getPrefs(paramContext).getString(paramContext.getString(paramInt), null);
        if (str == null) {
            return null;
        }
        return Uri.parse(str);
    }


    /**
     * These are the same default SharedPreferences as AppPrefs.getDefaultPrefs, so keys written
     * through either one are seen by both.
     */
    private static SharedPreferences getPrefs(Context paramContext) {
        return PreferenceManager.getDefaultSharedPreferences(paramContext);
    }


    /**
     * Order matters: the photos tree comes before the input tree, so getDocumentFile checks it
     * first and falls back to whichever entry is first.
     */
    public static Uri[] getSavedUris(Context context) {
        List<Uri> localArrayList = new ArrayList<Uri>();
        Uri localUri1 = getSavedUri(R.string.key_internal_uri_extsdcard_photos, context);
        if (localUri1 != null) {
            localArrayList.add(localUri1);
        }
        Uri localUri2 = getSavedUri(R.string.key_internal_uri_extsdcard_input, context);
        if (localUri2 != null) {
            localArrayList.add(localUri2);
        }
        Uri[] arrayOfUri = localArrayList.toArray(new Uri[localArrayList.size()]);
        return arrayOfUri;
    }



    /** Builds a document URI string for the given path from the saved SD card tree URI. */
    private static String buildDocumentUriPath(String paramString, Context paramContext) {
        try {
            String replaceFilePath;
            // Both strings start as the saved "urisdcard" tree URI, or as empty when none was
            // saved.
            String newuri = "" + AppPrefs.getDefaultPrefs(paramContext).getString("urisdcard", "");
            String hello = "" + AppPrefs.getDefaultPrefs(paramContext).getString("urisdcard", "");
            AppUtils.log("getUriPath Methods in File Util: FilePath = " + paramString);
            AppUtils.log("getUriPath Methods in File Util: newuri = " + newuri);
            // For paths containing "emulated", the slice of the saved URI between fixed character
            // offsets is replaced by "primary"; other paths use that slice as the volume id. In
            // both cases only slashes and spaces in the relative path are percent-encoded, and
            // "%3A" is the encoded colon that joins the volume id to the path.
            if (paramString.contains("emulated")) {
                int indexof = paramString.indexOf("/",13);
                replaceFilePath = (paramString.substring(indexof +3, paramString.length())).replace("/", "%2F");
                replaceFilePath = replaceFilePath.replace(" ", "%20");
                String s1 = (newuri.substring(53, -3 + newuri.length()));
                hello = newuri.replace(s1, "primary");
                Log.e("getprimary->", "getprimary->"   +   s1);
                newuri = hello + "/document/primary%3A" + replaceFilePath;
                Log.e("indexOf->", "indexOf->"   +   newuri);
                return newuri;
            } else {
                int indexof = paramString.indexOf("/", 9);
                replaceFilePath = (paramString.substring(1 + indexof, paramString.length())).replace("/", "%2F");
                replaceFilePath = replaceFilePath.replace(" ", "%20");
                String s1 = (newuri.substring(53, -3 + newuri.length()));
                return hello + "/document/" + s1 + "%3A" + replaceFilePath;
            }
        } catch (Exception paramType) {
            paramType.printStackTrace();
        }
        return "";
    }

    @TargetApi(21)
    private static String getTreeVolumeId(Uri paramUri) {
        // Takes the part before the first colon of the tree document id, e.g. "1234-5678" from
        // "1234-5678:DCIM".
        String[] arrayOfString = DocumentsContract.getTreeDocumentId(paramUri).split(":");
        if (arrayOfString.length > 0) return arrayOfString[0];
        return null;
    }

    /** Looks up the mount path of a storage volume by its UUID ("primary" for the primary volume). */
    private static String getVolumePath(String paramString, Context paramContext) {
        // StorageVolume methods are called by reflection; a failure there, an API level below 21
        // or no matching volume all give null.
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        try {
            StorageManager localStorageManager = (StorageManager) paramContext.getSystemService(Context.STORAGE_SERVICE);
            Class localClass = Class.forName("android.os.storage.StorageVolume");
            Method localMethod1 = localStorageManager.getClass().getMethod("getVolumeList", new Class[0]);
            Method localMethod2 = localClass.getMethod("getUuid", new Class[0]);
            Method localMethod3 = localClass.getMethod("getPath", new Class[0]);
            Method localMethod4 = localClass.getMethod("isPrimary", new Class[0]);
            Object localObject = localMethod1.invoke(localStorageManager, new Object[0]);
            int i = Array.getLength(localObject);
            for (int j = 0; j < i; j++) {
                Object localElement = Array.get(localObject, j);
                String str = (String) localMethod2.invoke(localElement, new Object[0]);
                // The primary volume is matched by the word "primary" rather than by its UUID.
                if (((Boolean) localMethod4.invoke(localElement, new Object[0])).booleanValue() && "primary".equals(paramString)) {
                    return (String) localMethod3.invoke(localElement, new Object[0]);
                }
                if ((str != null) && (str.equals(paramString))) {
                    return (String) localMethod3.invoke(localElement, new Object[0]);
                }
            }
        } catch (Exception localException) {

        }
        return null;
    }


    public static boolean isLollipopOrLater() {
        return isApiLevelAtLeast(21);
    }

    public static boolean isApiLevelAtLeast(int paramInt) {
        return Build.VERSION.SDK_INT >= paramInt;
    }

    /**
     * Opens in append mode so an existing file keeps its contents. The open creates a missing
     * file, which is deleted again afterwards. A failed open means the file is not writable.
     */
    public static boolean isWritable(File paramFile) {
        boolean bool = paramFile.exists();
        FileOutputStream localFileOutputStream = null;
        try {
            localFileOutputStream = new FileOutputStream(paramFile, true);
        } catch (FileNotFoundException localFileNotFoundException2) {
            return false;
        }
        try {
            localFileOutputStream.close();
        } catch (IOException localIOException) {

        }
        boolean result = paramFile.canWrite();
        if (!bool) {
            paramFile.delete();
        }
        return result;
    }


    /**
     * Probes the directory with a new dummy file whose counter suffix is the first unused one,
     * e.g. 1, or 2 when a file with suffix 1 exists.
     */
    public static boolean isDirectoryWritable(File paramFile, Context paramContext) {
        boolean bool2 = false;
        if ((paramFile != null) && (paramFile.exists()) && (paramFile.isDirectory())) {
            int i = 0;
            File localFile;
            do {
                i++;
                localFile = new File(paramFile, "AugendiagnoseDummyFile" + i);
            } while (localFile.exists());
            if (isWritable(localFile)) {
                return true;
            }
            DocumentFile documentFile;
            try {
                // java.io could not write, so the dummy is created through a saved tree. With
                // paramBoolean2 false, parent directories must already exist, but the last
                // segment, the dummy itself, is still created. The directory counts as writable
                // only if the document can be written and java.io then sees the file; the probe
                // document is deleted afterwards.
                documentFile = getDocumentFile(localFile, false, false, paramContext);
                if (documentFile == null) {
                    return false;
                }
            } catch (Exception enewroe) {
                return bool2;
            }
            if ((documentFile.canWrite()) && (localFile.exists())) {
                bool2 = true;
            }
            documentFile.delete();
        }
        return bool2;
    }


    /**
     * Request codes 3 and 4 select the preference key; other codes are ignored.
     */
    public static void onSdCardPermissionResult(int requestCode, int resultCode, Intent resultData, Context context) {
        Object localObject = null;
        int id = 0;
        switch (requestCode) {
            case 3:
                id = R.string.key_internal_uri_extsdcard_photos;
                break;
            case 4:
                id = R.string.key_internal_uri_extsdcard_input;
                break;
            default:
                return;
        }

        if (resultCode == Activity.RESULT_OK) {
            Uri newuri = resultData.getData();
            AppPrefs.getDefaultPrefs(context).edit().putString("urisdcard", "" + newuri).apply();
            AppPrefs.saveUriPref(id, newuri, context);
            localObject = newuri;
        }

        if(resultCode != Activity.RESULT_OK){
            System.out.println("File is not writable");
            return;
        }
        // Only the read and write grant bits of the result intent are kept, as
        // takePersistableUriPermission accepts just those.
        int modeFlags = resultData.getFlags() &
                (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        context.getContentResolver().takePersistableUriPermission((Uri)localObject, modeFlags);

    }

}

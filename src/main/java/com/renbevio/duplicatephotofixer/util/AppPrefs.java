/*
 * Static helpers over the app's default SharedPreferences and its private internal files: a
 * purchase token kept under "PurchaseToken", URIs kept under keys named by string resources, and
 * Java-serialized objects written to and read back from app-private files.
 */
package com.renbevio.duplicatephotofixer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.renbevio.duplicatephotofixer.UILApplication;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AppPrefs {

    public static String getPurchaseToken() {

        // Gives an empty string when no token has been saved.
        String s = AppPrefs.getDefaultPrefs(UILApplication.getInstance()).getString("PurchaseToken", "");
        return s;
    }

    public static boolean isPurchaseEnabled() {
        return false;
    }

    public static void setPurchaseToken(String key) {
        AppPrefs.getDefaultPrefs(UILApplication.getInstance()).edit().putString("PurchaseToken", key).apply();

    }

    public static void saveUriPref(int viewId, Uri uri, Context context) {
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        // A null uri stores null, which SharedPreferences treats as removing the key, so later
        // reads get their default.
        editor.putString(context.getString(viewId), uri == null ? null : uri.toString());
        editor.apply();
    }

    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Object readObjectFile(String filename, Context context)
            throws IOException, ClassNotFoundException {
        // The caller must cast the single object read; the stream is closed in finally even when
        // deserializing fails.
        FileInputStream fis = context.openFileInput(filename);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object object = ois.readObject();
            return object;
        } finally {
            fis.close();
        }
    }

    public static void writeObjectFile(Context context,String filename,Object data) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name.
        FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(data);
        oos.close();
    }
}

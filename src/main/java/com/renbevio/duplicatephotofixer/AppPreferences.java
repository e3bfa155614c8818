/*
 * Wraps the app's default SharedPreferences and reads or writes each setting under a fixed key.
 * Getters supply a default when a key is missing: false for the flags except f_launch, which
 * defaults to true; 0 for the int values; and 91 for both levels. Every setter commits
 * synchronously and then calls commit2, except setInstallReferrerSent, which writes with apply.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    /**
     * Fetched once in the constructor and shared by every getter and setter.
     */
    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isChecked() {
        return prefs.getBoolean("chk", false);

    }

    public int getDeleteValue() {
        return prefs.getInt("del_value", 0);
    }

    public int getExactMatch() {
        return prefs.getInt("is_exact", 0);
    }

    public boolean isInstallReferrerSent() {
        return prefs.getBoolean("InstallReferrer", false);
    }

    public int getLanguageIndex() {
        return prefs.getInt("lang_index", 0);
    }

    /**
     * Returns 91 until setLevel has stored a value.
     */
    public float getLevel() {
        return prefs.getFloat("lvl", 91);
    }

    public float getSimilarLevel() {
        return prefs.getFloat("similar_lvl", 91);
    }

    /**
     * Defaults to true, so a fresh install counts as a first launch until setFirstLaunch(false) is
     * called.
     */
    public boolean isFirstLaunch() {
        return prefs.getBoolean("f_launch", true);
    }

    public void setClosed(boolean is_closed) {
        prefs.edit().putBoolean("is_close", is_closed).commit();
        commit2();
    }

    /**
     * Commits a new editor that holds no changes; callers ignore the boolean it returns.
     */
    private boolean commit2() {
        return prefs.edit().commit();
    }

    public void setChecked(boolean value) {
        prefs.edit().putBoolean("chk", value).commit();
        commit2();
    }

    public void setDeleteValue(int value) {
        prefs.edit().putInt("del_value", value).commit();
        commit2();
    }

    public void setFirstLaunch(boolean value) {
        prefs.edit().putBoolean("f_launch", value).commit();
        commit2();
    }

    public void setInstallReferrerSent(boolean value) {
        // Uses apply, so the write finishes in the background and the method returns before it is
        // on disk.
        prefs.edit().putBoolean("InstallReferrer", value).apply();
    }

    public void setLanguageIndex(int value) {
        prefs.edit().putInt("lang_index", value).commit();
        commit2();
    }

    public void setLevel(float value) {
        prefs.edit().putFloat("lvl", value).commit();
        commit2();
    }

    public void setExactMatch(int diff) {
        prefs.edit().putInt("is_exact", diff).commit();
        commit2();
    }

    public void setSimilarLevel(float similar_lvl) {
        prefs.edit().putFloat("similar_lvl", similar_lvl).commit();
        commit2();
    }
}

/*
 * Holds app-wide static ad state and small helpers. A single interstitial and its request are
 * created lazily on first use and then reused. Every ad entry point returns early once AppPrefs
 * reports a purchase. The class also checks whether a package is installed, validates email syntax
 * and opens a Play Store listing. Other screens set its static flags, such as returnedFromResult
 * on leaving the result screen and directoryPicked when a folder is chosen.
 */
package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renbevio.duplicatephotofixer.util.AppPrefs;

import java.util.regex.Pattern;

public class AdHelper {
    public static String text;
    public static boolean enabled = true;
    public static boolean returnedFromResult = false;
    public static boolean pendingFlag = false;
    public static boolean directoryPicked = false;
    /**
     * Shared by all callers and null until loadInterstitial first runs.
     */
    public static InterstitialAd interstitialAd;
    public static AdRequest adRequest;

    static {
        text = "";
    }

    /**
     * Requests a new interstitial load, building the ad object and request through
     * loadInterstitial when none exists yet; nothing happens for purchasers.
     */
    public static void showInterstitial(Context context) {
        if (AppPrefs.isPurchaseEnabled()) {
            return;
        }
        if (interstitialAd == null) {
            loadInterstitial(context);
        }
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Creates the interstitial with the unit id from resources, and the shared request, only while
     * each is still null, so later calls just reload.
     */
    public static void loadInterstitial(Context context) {
        if (AppPrefs.isPurchaseEnabled()) {
            return;
        }
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.ad_interstitial_unit_id));
        }
        if (adRequest == null) {
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            adBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
            adRequest = adBuilder.build();
        }
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Asks PackageManager for the package; NameNotFoundException is taken to mean it is not
     * installed.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static final boolean isValidEmail(String target) {
        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE).matcher(target).matches();
    }

    public static void openPlayStore(Context context, String packageName) {
        Intent playstore = new Intent(Intent.ACTION_VIEW);
        playstore.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packageName+"&referrer=utm_source%3Dandroid_dpr_ads%26utm_medium%3Dinside_android_app_dpr%26utm_term%3Dandroid_dpr%26utm_content%3Dandroid_dpr_data%26utm_campaign%3Dandroid_dpr_install_nag_ads%26anid%3Dadmob"));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            playstore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(playstore);
    }

    /**
     * Returns true when the ad was shown or the user has purchased, and false while the ad is
     * still loading; after showing, showInterstitial starts loading the next ad for the following
     * call.
     */
    public static boolean showInterstitialIfReady(Context context) {
        if (AppPrefs.isPurchaseEnabled()) {
            return true;
        }
        if (interstitialAd == null) {
            loadInterstitial(context);
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            showInterstitial(context);
            return true;
        }
        Log.d("TAG", "The interstitial wasn't loaded yet.");
        return false;
    }
}

/*
 * Collects static helpers that the screens call without any shared state. They cover tagged
 * logging, readable byte sizes, the free-storage ratio behind the saved-space percent, share and
 * settings intents, runtime permission checks, locale application and a one-time image loader
 * setup. Each helper takes the context or activity it needs as an argument, and the intent helpers
 * start their activity at once. The three share helpers all send the same text, built by
 * shareText.
 */
package com.renbevio.duplicatephotofixer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * Shared helpers: logging, size formatting, sharing intents and permission handling.
 */
public class AppUtils {
    /**
     * Every log line is written at info level under this tag.
     */
    private static final String TAG = "DPF";
    private static final String FACEBOOK_PAGE = "https://www.facebook.com/vendor.example";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logElapsed(long endNano, long startNano) {
        // Integer division truncates, so 2,999,999 ns logs as 2 ms.
        log(String.format("\tElapsed time:\t%d ms", (endNano - startNano) / 1000000));
    }

    /**
     * For example 1536 gives "1.50 KB"; decimals follow the default locale.
     */
    public static String formatSize(long size) {
        // Values below 1024, including zero and negatives, are shown as whole bytes.
        if (size < 1024) {
            return size + " B";
        }
        // unit is the largest power of 1024 that fits: 5,000,000 gives a log ratio of 2.22, so
        // unit 2, letter M and 4.77 MB; the largest long stays within unit 6, the last letter.
        int unit = (int) (Math.log(size) / Math.log(1024));
        return String.format("%.2f %sB", size / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /**
     * The free part of the photo storage, counting pendingBytes as freed too, in 1024ths of the
     * whole: 512 means half the storage is free.
     */
    public static double getSavedSpace(Context context, long pendingBytes) {
        // Reads the volume that holds the primary external storage directory.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Example: 16 GB free of 64 GB with 0 pending gives 256; pending bytes simply add to the
        // free part before scaling.
        return (stat.getAvailableBytes() + pendingBytes) * 1024.0 / stat.getTotalBytes();
    }

    /**
     * Opens the Facebook page in the Facebook app when it is installed, else in the browser.
     */
    public static Intent getFacebookIntent(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the app is absent, which selects
            // the plain web link instead.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + FACEBOOK_PAGE));
        } catch (PackageManager.NameNotFoundException e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE));
        }
    }

    private static String shareText(Context context) {
        // The app name followed by its store listing, built from the package name.
        return context.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id="
                + context.getPackageName();
    }

    public static void shareOnTwitter(Activity activity) {
        // The text is URI-encoded because it goes into a query parameter.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(shareText(activity)))));
    }

    public static void shareByMail(Activity activity) {
        Intent mail = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to apps that send mail.
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        mail.putExtra(Intent.EXTRA_TEXT, shareText(activity));
        activity.startActivity(Intent.createChooser(mail, activity.getString(R.string.app_name)));
    }

    public static void shareBySms(Activity activity) {
        // An sms URI with no number leaves the recipient open; the body goes in the sms_body
        // extra.
        Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        sms.putExtra("sms_body", shareText(activity));
        activity.startActivity(sms);
    }

    /**
     * True only when every requested permission was granted; an empty answer (a cancelled
     * request) is false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void openAppSettings(Activity activity) {
        // The package URI points the system settings screen at this app's own details page.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /**
     * Applies the process locale, which Splash and the language dialogs set, to the screen.
     */
    public static void prepareActivity(Activity activity) {
        Configuration config = activity.getResources().getConfiguration();
        config.locale = Locale.getDefault();
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public static void setupParentLayout(RelativeLayout layout, Activity activity) {
        // The minimum height is the full display height in pixels, so short content still fills
        // the screen.
        layout.setMinimumHeight(activity.getResources().getDisplayMetrics().heightPixels);
    }

    public static void prepareImageLoading(Context context) {
        // The guard keeps the loader from being set up a second time.
        if (!ImageLoader.getInstance().isInited()) {
            UILApplication.initImageLoader(context);
        }
    }

    /**
     * The first Google account's address, or "" when there is none or it cannot be read.
     */
    public static String getUserEmail(Context context) {
        try {
            // Any exception while reading accounts yields the empty string, so callers never see a
            // failure.
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (Exception e) {
            return "";
        }
    }
}

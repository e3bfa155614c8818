/*
 * Application subclass that sets up shared services once per process in onCreate: billing,
 * app-event logging, analytics and the image loader, in that order. It keeps itself in a static
 * field for getInstance. It also offers checkPermissions for runtime permission requests and
 * trackScreen, which sends a screen-view hit built from campaign parameters.
 */
package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.renbevio.duplicatephotofixer.analytics.tracking.Analytics;
import com.renbevio.duplicatephotofixer.analytics.tracking.TrackerType;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.renbevio.duplicatephotofixer.util.BillingManager;

import java.util.ArrayList;
import java.util.List;

public class  UILApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getInstance returns null before the application is created.
     */
    private static UILApplication instance;
    /**
     * Null until onCreate assigns it; activities such as MainActivity log events through it after
     * startup.
     */
    public AppEventsLogger facebookClient = null;

    public static synchronized UILApplication getInstance() {
        return instance;
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Loader threads run two steps below normal priority, so image decoding yields to the UI
        // thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        config.diskCacheSize(50 * 1024 * 1024); // 50 Megabytes
        // LIFO loads the most recently requested images first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        ImageLoader.getInstance().init(config.build());
    }

    public synchronized Tracker getTracker() {
        return Analytics.getInstance().get(TrackerType.APP);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }

    public final boolean checkPermissions(Activity activity, final int code, final String... permissions){

        // Only permissions not yet granted are requested. If all are granted it returns true at
        // once; otherwise it asks with the given code and returns false, and the answer arrives in
        // the activity's onRequestPermissionsResult.
        final List<String> nonGranted = new ArrayList<>();
        for(String permission: permissions){
            if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                nonGranted.add(permission);
            }
        }

        if(nonGranted.size() > 0){
             ActivityCompat.requestPermissions(activity, nonGranted.toArray(new String[nonGranted.size()]), code);
             return false;
        }
        return true;
    }

    public void trackScreen(String screenName) {
        Tracker t = getTracker();
        HitBuilders.HitBuilder builder = new HitBuilders.ScreenViewBuilder();
        // The argument is parsed as a URL for campaign parameters; no screen name is set on the
        // tracker here.
        builder.setCampaignParamsFromUrl(screenName);
        t.send(((HitBuilders.ScreenViewBuilder) builder).build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BillingManager.getInstance(this);
        AppEventsLogger.activateApp(this);
         facebookClient = AppEventsLogger.newLogger(this);
        Analytics.initialize(this);
        // Fetches the app tracker once so it is created at startup.
        Analytics.getInstance().get(TrackerType.APP);

        initImageLoader(getApplicationContext());
    }

}

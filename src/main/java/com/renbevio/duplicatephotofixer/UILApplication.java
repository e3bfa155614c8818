package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.renbevio.duplicatephotofixer.analytics.tracking.Analytics;
import com.renbevio.duplicatephotofixer.analytics.tracking.TrackerType;
import com.renbevio.duplicatephotofixer.util.BillingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Application class. The single instance is stored in onCreate for getInstance.
 */
public class  UILApplication extends b.o.i {

    private static UILApplication instance;
    public com.facebook.i1.w facebookClient = null;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized UILApplication getInstance() {
        return instance;
    }

    public static void initImageLoader(Context context) {
        c.d.a.b.i config = new c.d.a.b.i(context);
        // NORM_PRIORITY is 5, so 3 is passed.
        config.z(Thread.NORM_PRIORITY - 2);
        config.u();
        config.v(new c.d.a.a.a.c.c_2());
        config.w(50 * 1024 * 1024); // 50 Megabytes
        config.y(c.d.a.b.v.h_2.LIFO);
        config.A();

        c.d.a.b.g_2.e().f(config.t());
    }

    public synchronized com.google.android.gms.analytics.m getTracker() {
        return Analytics.b().a(TrackerType.APP);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        b.o.h_2.k(this);
    }

    /**
     * Returns true only when every listed permission is granted, and an empty list returns true.
     * Otherwise only the missing ones are requested under the given code, and the answer arrives
     * in that activity's onRequestPermissionsResult.
     */
    public final boolean checkPermissions(Activity activity, final int code, final String... permissions){

        final List<String> nonGranted = new ArrayList<>();
        for(String permission: permissions){
            if(b.g.d.a.a(this, permission) != PackageManager.PERMISSION_GRANTED){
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
        com.google.android.gms.analytics.m t = getTracker();
        com.google.android.gms.analytics.h_2 builder = new com.google.android.gms.analytics.i();
        builder.c(screenName);
        t.K0(((com.google.android.gms.analytics.i) builder).a());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance is usable by everything set up after it.
        instance = this;
        BillingManager.getInstance(this);
        com.facebook.i1.w.a(this);
         facebookClient = com.facebook.i1.w.v(this);
        Analytics.c(this);
        Analytics.b().a(TrackerType.APP);

        // Runs once per process, since the Application is created once.
        initImageLoader(getApplicationContext());
    }

}

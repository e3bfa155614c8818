/*
 * Keeps one process-wide Analytics object and creates one Google Analytics tracker per
 * TrackerType, all with the same tracking ID. initialize stores the application context the first
 * time it runs and ignores later calls; getInstance returns null until then. get creates a type's
 * tracker on its first request and hands back the same tracker afterwards, all under the instance
 * lock.
 */
package com.renbevio.duplicatephotofixer.analytics.tracking;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds one Google Analytics tracker per TrackerType. initialize must run before getInstance.
 */
public final class Analytics {
    private static final String TRACKING_ID = "UA-00000000-1";
    private static Analytics instance;
    private final Context context;
    private final Map<TrackerType, Tracker> trackers = new EnumMap<>(TrackerType.class);

    private Analytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
    }

    public static synchronized Analytics getInstance() {
        return instance;
    }

    public synchronized Tracker get(TrackerType type) {
        if (!trackers.containsKey(type)) {
            trackers.put(type, GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID));
        }
        return trackers.get(type);
    }
}

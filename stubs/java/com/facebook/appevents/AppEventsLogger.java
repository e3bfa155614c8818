// Stand-in for the Facebook SDK's AppEventsLogger: records app activation and logged
// event names in memory instead of sending them to Facebook.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<>());
    public static volatile boolean activated;

    private AppEventsLogger() {
    }

    public static void activateApp(Application app) {
        activated = true;
    }

    public static AppEventsLogger newLogger(Context ctx) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        loggedEvents.add(eventName);
    }
}

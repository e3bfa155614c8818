// Stand-in for Google Analytics v4's Tracker: keeps every hit it is sent in sentHits
// instead of sending it to Google.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<>());

    Tracker() {
    }

    public void send(Map<String, String> params) {
        sentHits.add(new HashMap<>(params));
    }
}

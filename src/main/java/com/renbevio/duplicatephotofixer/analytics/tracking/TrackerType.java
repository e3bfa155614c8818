/*
 * Keys for Analytics.get; each constant gets its own tracker.
 */
package com.renbevio.duplicatephotofixer.analytics.tracking;

/**
 * The trackers the app keeps; APP tracks the app's screens.
 */
public enum TrackerType {
    APP
}

package com.brinora.utils;

import android.content.Context;
import android.util.Log;

/**
 * Analytics events and screen views. No analytics service is part of this build: each hit is
 * written to the log.
 */
public class GAAnalyticsOperations {

    private static final String TAG = "GAAnalytics";
    private static GAAnalyticsOperations instance;

    public static synchronized GAAnalyticsOperations getInstance() {
        if (instance == null) {
            instance = new GAAnalyticsOperations();
        }
        return instance;
    }

    public void sendAnalyticsEvent(Context context, String category, String action, String label, long value) {
        Log.i(TAG, "event category=" + category + " action=" + action + " label=" + label + " value=" + value);
    }

    public void sendScreenData(String screenName, Context context) {
        Log.i(TAG, "screen " + screenName);
    }
}

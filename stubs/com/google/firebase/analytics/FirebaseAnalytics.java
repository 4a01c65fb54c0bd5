package com.google.firebase.analytics;

import android.content.Context;

/** Stand-in for the analytics service; nothing is sent. */
public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        // A new object per call; the SDK returns one shared instance.
        return new FirebaseAnalytics();
    }
}

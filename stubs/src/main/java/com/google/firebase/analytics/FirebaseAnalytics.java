// Stand-in for Firebase Analytics: one instance per process that writes each event and its parameters to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    /** The context is not needed: every caller shares the process instance. */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Logs e.g. "event take_picture lens_facing=front screen_brightness=0.4", keys sorted. */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("event ").append(name);
        for (String key : new TreeSet<>(params.keySet())) {
            text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i("FirebaseAnalytics", text.toString());
    }
}

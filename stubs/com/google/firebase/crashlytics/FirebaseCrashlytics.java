// Stand-in for Firebase Crashlytics (served only as an AAR): custom keys go to the Android log
// under the tag "FirebaseCrashlytics" instead of a crash report.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, int value) {
        log(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        log(key, value);
    }

    public void setCustomKey(String key, float value) {
        log(key, value);
    }

    public void setCustomKey(String key, double value) {
        log(key, value);
    }

    public void setCustomKey(String key, long value) {
        log(key, value);
    }

    public void setCustomKey(String key, String value) {
        log(key, value);
    }

    private static void log(String key, Object value) {
        Log.i(TAG, "key " + key + " = " + value);
    }
}

// Stand-in for Crashlytics (not served by any registry): logs the exceptions it is given.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final String TAG = "Crashlytics";

    public void logException(Throwable throwable) {
        // This only writes to logcat, unlike Crashlytics, which records the exception as a
        // non-fatal report to send.
        Log.e(TAG, "logException", throwable);
    }
}

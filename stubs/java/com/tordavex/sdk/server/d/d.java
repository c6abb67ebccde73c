// Stand-in for the TordaVex hot-patch SDK (not served by any registry): its load reports to the
// server. This stand-in has no server, so they are logged.
package com.tordavex.sdk.server.d;

import android.util.Log;

public class d {
    private static final String TAG = "TordaVex";

    /**
     * A patch failed to load.
     */
    public static void a() {
        Log.e(TAG, "report: patch load failed");
    }

    /**
     * A new patch version was loaded.
     */
    public static void c(String newVersion) {
        Log.i(TAG, "report: patch version loaded " + newVersion);
    }
}

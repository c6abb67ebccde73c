// Stand-in for Umeng analytics (not served by any registry): records the profile sign-in and
// sign-off calls and logs them.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debugMode;
    /**
     * The profile signed in last, or null after a sign-off.
     */
    private static String profileId;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
        Log.i(TAG, "onProfileSignIn " + id + (debugMode ? " (debug)" : ""));
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "onProfileSignOff " + profileId);
        profileId = null;
    }

    public static String getProfileId() {
        return profileId;
    }
}

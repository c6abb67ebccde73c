// Stand-in for the TordaVex hot-patch SDK (not served by any registry): its patch reports and the
// repair limit per patch. This stand-in has no server, so the reports are logged.
package com.tordavex.sdk.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.tinker.lib.tinker.Tinker;

public class e {
    private static final String TAG = "TordaVex";
    private static final int MAX_REPAIR_TIMES = 3;
    private final Context context;

    private e(Context context) {
        this.context = context.getApplicationContext();
    }

    public static e a(Context context) {
        return new e(context);
    }

    /**
     * The start-up load is over: report the loaded patch version.
     */
    public void a() {
        Log.i(TAG, "report: loaded patch version " + Tinker.with(context).getTinkerLoadResultIfPresent().currentVersion);
    }

    /**
     * Counts a repair of the patch with this MD5; true while fewer than MAX_REPAIR_TIMES were made.
     */
    public boolean a(String md5) {
        SharedPreferences preferences = context.getSharedPreferences("tordavex", Context.MODE_PRIVATE);
        String key = "repair_" + md5;
        int times = preferences.getInt(key, 0);
        if (times >= MAX_REPAIR_TIMES) {
            return false;
        }
        preferences.edit().putInt(key, times + 1).apply();
        return true;
    }

    /**
     * A patch request started.
     */
    public void a(Intent intent) {
        Log.i(TAG, "report: patch started " + intent.getStringExtra("patch_path_extra"));
    }

    /**
     * A patch request ended.
     */
    public void b() {
        Log.i(TAG, "report: patch ended");
    }
}

// Stand-in for Tinker (not served by any registry): the default report of the start-up patch load;
// it logs, and a missing patch file cleans the patch.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

public class DefaultLoadReporter {
    private static final String TAG = "Tinker.DefaultLoadReporter";
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        TinkerLog.i(TAG, "patch loadReporter onLoadResult: path:%s, code:%d, cost:%dms", patchDirectory.getAbsolutePath(), loadCode, cost);
    }

    public void onLoadException(Throwable e, int errorCode) {
        TinkerLog.e(TAG, "patch loadReporter onLoadException: " + e + ", code:" + errorCode);
    }

    /**
     * Only logs, while Tinker's default reporter also deletes the other patch version folders in
     * patchDirectory.
     */
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectory, String currentPatchName) {
        TinkerLog.i(TAG, "patch loadReporter onLoadPatchVersionChanged: %s -> %s", oldVersion, newVersion);
    }

    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        TinkerLog.i(TAG, "patch loadReporter onLoadFileNotFound: %s, fileType:%d", file.getAbsolutePath(), fileType);
        checkAndCleanPatch();
    }

    /**
     * Removes the applied patch, in the main process only.
     */
    public void checkAndCleanPatch() {
        Tinker tinker = Tinker.with(context);
        if (tinker.isMainProcess()) {
            tinker.cleanPatch();
        }
    }
}

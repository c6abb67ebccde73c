/*
 * Adds app-specific steps to Tinker's default patch-load reporting. After each load result it
 * queues a one-shot main-thread idle task that calls e.a(context).a(). On a load exception it logs
 * and deletes any stored crash trace when the code is -4, then calls d.a(). A version change is
 * passed on to d.c. A missing optimized dex in the main process either resubmits the patch or
 * cleans it. Other missing files clean at once, and a missing patch file can also kill the other
 * processes.
 */
package com.tordavex.sdk.tinker.c;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tordavex.sdk.a.e;
import com.tordavex.sdk.server.d.d;

import java.io.File;

/**
 * 服务端加载补丁上报
 */
public final class ServerLoadReporter extends DefaultLoadReporter {

    private static final String TAG = "Tinker.ServerLoadReporter";

    public ServerLoadReporter(Context context) {
        super(context);
    }

    @Override
    public final void onLoadResult(File patchDirectory, int loadCode, long cost) {
        // The default reporter runs first, and only then is the idle task queued.
        super.onLoadResult(patchDirectory, loadCode, cost);
        //通过检测空闲时机来执行一些操作，可以在应用启动很快进入空闲时就完成，见Looper.MessageQueue.next
        // Deferred until the queue has nothing pending, so this work does not compete with startup
        // work.
        Looper.getMainLooper().myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            // Runs on the main thread once the queue has no pending messages.
            @Override
            public final boolean queueIdle() {
                //注意，返回false只会执行一次，除非有新的Idle Handler
                e.a(context).a();
                return false;
            }
        });

    }

    @Override
    public final void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);

        // -4: uncaught exception while loading the patch
        if (errorCode == -4) {
            // Reads the trace saved from the last uncaught crash; deleting the file afterwards
            // stops the same trace being logged again on a later exception.
            String lastCrashTrace = SharePatchFileUtil.checkTinkerLastUncaughtCrash(context);
            if (!ShareTinkerInternals.isNullOrNil(lastCrashTrace)) {
                SharePatchFileUtil.safeDeleteFile(SharePatchFileUtil.getPatchLastCrashFile(context));
                TinkerLog.e(TAG, "tinker uncaught real exception:" + lastCrashTrace);
            }
        }
        // Runs for every error code, not only -4.
        d.a();
    }

    @Override
    public final void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectory, String currentPatchName) {
        super.onLoadPatchVersionChanged(oldVersion, newVersion, patchDirectory, currentPatchName);
        // Receives only the new version, after the default handling.
        d.c(newVersion);
    }

    /**
     * Super is not called, so this method fully replaces the default handling of missing files.
     */
    @Override
    public final void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        TinkerLog.i(TAG, "patch loadReporter onLoadFileNotFound: patch file not found: %s, fileType:%d, isDirectory:%b",
                file.getAbsolutePath(), fileType, isDirectory);
        // 4: optimized dex file missing
        if (fileType == 4) {
            Tinker tinker = Tinker.with(context);
            // Only the main process tries a repair; other processes do nothing for type 4.
            if (tinker.isMainProcess()) {
                File patchVersionFile = tinker.getTinkerLoadResultIfPresent().patchVersionFile;
                // With no version file, neither a repair nor a cleanup happens.
                if (patchVersionFile != null) {
                    // The MD5 of the patch file is passed to e.a(context).a; a true result
                    // resubmits that same file, and false cleans the patch.
                    String md5 = SharePatchFileUtil.getMD5(patchVersionFile);
                    boolean allowCheck = e.a(context)
                            .a(md5);
                    if (allowCheck) {
                        TinkerLog.i(TAG, "try to repair oat file on patch process");
                        TinkerInstaller.onReceiveUpgradePatch(context, patchVersionFile.getAbsolutePath());
                    } else {
                        TinkerLog.i(TAG, "repair retry exceed must max time, just clean");
                        checkAndCleanPatch();
                    }
                }
            }
        } else {
            checkAndCleanPatch();
        }
        // 1: patch file missing
        if (fileType == 1) {
            //patch rolled back to the empty version, restart all other processes as well
            TinkerLoadResult result = Tinker.with(context).getTinkerLoadResultIfPresent();
            if (result.currentVersion != null && "00000000000000000000000000000000".equals(result.currentVersion)) {
                TinkerLog.e(TAG, "Roll back patch when restarting main process, restart all other process also!");
                // Kills every app process except the current one.
                ShareTinkerInternals.killAllOtherProcess(context);
            }
        }
    }
}

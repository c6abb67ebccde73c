// Stand-in for Tinker (not served by any registry). Nothing is hot-loaded here: "applying" a patch
// copies it to files/tinker/patch.apk, and the start-up "load" reports whether that file is there.
package com.tencent.tinker.lib.tinker;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class Tinker {
    /**
     * Load codes given to onLoadResult.
     */
    private static final int LOAD_OK = 0;
    private static final int LOAD_NO_PATCH = -2;

    private static Tinker sInstance;
    private final Context context;
    private final DefaultLoadReporter loadReporter;
    private final DefaultPatchReporter patchReporter;
    private final AbstractResultService resultService;
    private final TinkerLoadResult loadResult = new TinkerLoadResult();

    private Tinker(Context context, DefaultLoadReporter loadReporter, DefaultPatchReporter patchReporter, AbstractResultService resultService) {
        this.context = context;
        this.loadReporter = loadReporter;
        this.patchReporter = patchReporter;
        this.resultService = resultService;
    }

    /**
     * The installed instance; before TinkerInstaller.install, one with the default reporters.
     */
    public static synchronized Tinker with(Context context) {
        if (sInstance == null) {
            Context appContext = context.getApplicationContext();
            sInstance = new Tinker(appContext, new DefaultLoadReporter(appContext), new DefaultPatchReporter(appContext), null);
        }
        return sInstance;
    }

    static synchronized Tinker install(Context context, DefaultLoadReporter loadReporter, DefaultPatchReporter patchReporter, AbstractResultService resultService) {
        sInstance = new Tinker(context, loadReporter, patchReporter, resultService);
        sInstance.load();
        return sInstance;
    }

    public boolean isMainProcess() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    /**
     * Always the same non-null object, even before install, while Tinker returns null until
     * install has read a load result.
     */
    public TinkerLoadResult getTinkerLoadResultIfPresent() {
        return loadResult;
    }

    public void cleanPatch() {
        SharePatchFileUtil.safeDeleteFile(getAppliedPatchFile());
        loadResult.patchVersionFile = null;
        loadResult.currentVersion = null;
    }

    private File getAppliedPatchFile() {
        return new File(SharePatchFileUtil.getPatchDirectory(context), "patch.apk");
    }

    private void load() {
        long start = SystemClock.elapsedRealtime();
        File patch = getAppliedPatchFile();
        int loadCode = LOAD_NO_PATCH;
        if (patch.isFile()) {
            loadResult.patchVersionFile = patch;
            loadResult.currentVersion = SharePatchFileUtil.getMD5(patch);
            loadCode = LOAD_OK;
        }
        loadReporter.onLoadResult(SharePatchFileUtil.getPatchDirectory(context), loadCode, SystemClock.elapsedRealtime() - start);
    }

    /**
     * Runs the patch request in the calling thread: reports the start, copies the patch into
     * place, reports the result and hands it to the result service.
     */
    void applyPatch(String patchLocation) {
        Intent intent = new Intent();
        intent.putExtra("patch_path_extra", patchLocation);
        patchReporter.onPatchServiceStart(intent);
        long start = SystemClock.elapsedRealtime();
        File rawPatch = new File(patchLocation);
        File applied = getAppliedPatchFile();
        boolean success;
        try {
            if (!rawPatch.getCanonicalFile().equals(applied.getCanonicalFile())) {
                applied.getParentFile().mkdirs();
                Files.copy(rawPatch.toPath(), applied.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            success = applied.isFile();
        } catch (IOException e) {
            success = false;
        }
        long cost = SystemClock.elapsedRealtime() - start;
        patchReporter.onPatchResult(rawPatch, success, cost);
        if (resultService != null) {
            PatchResult result = new PatchResult();
            result.isSuccess = success;
            result.rawPatchFilePath = patchLocation;
            result.costTime = cost;
            result.patchVersion = success ? SharePatchFileUtil.getMD5(applied) : null;
            resultService.onPatchResult(result);
        }
    }
}

// Stand-in for the TordaVex hot-patch SDK (not served by any registry). The real SDK asks its
// server for patches; this one has no server: a patch is a file placed at
// files/tordavex/patch.apk, handed to Tinker when the app asks for patches.
package com.tordavex.sdk;

import android.app.Application;
import android.util.Log;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tordavex.sdk.server.callback.PatchResultCallBack;
import com.tordavex.sdk.server.callback.RollbackCallBack;
import com.tordavex.sdk.tinker.c.ServerLoadReporter;
import com.tordavex.sdk.tinker.c.ServerPatchReporter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TordaVex {
    private static final String TAG = "TordaVex";
    private static TordaVex sInstance;
    private final Application application;
    /**
     * Conditions the server would match patches against.
     */
    private final Map<String, String> patchConditions = new HashMap<>();
    private boolean restartOnScreenOff;
    private boolean rollbackOnScreenOff;
    private PatchResultCallBack patchResultCallback;
    private RollbackCallBack rollbackCallback;

    private TordaVex(Application application) {
        this.application = application;
    }

    /**
     * Installs Tinker with the server reporters, which report the start-up load at once.
     */
    public static TordaVex init(ApplicationLike applicationLike) {
        Application application = applicationLike.getApplication();
        final TordaVex tordaVex = new TordaVex(application);
        sInstance = tordaVex;
        TinkerInstaller.install(applicationLike, new ServerLoadReporter(application), new ServerPatchReporter(application),
                new AbstractResultService() {
                    @Override
                    public void onPatchResult(PatchResult result) {
                        tordaVex.onPatchResult(result);
                    }
                });
        return tordaVex;
    }

    public static TordaVex with() {
        return sInstance;
    }

    /**
     * The real SDK loads patched native libraries here; this stand-in patches none.
     */
    public TordaVex reflectPatchLibrary() {
        return this;
    }

    public TordaVex setPatchCondition(String key, String value) {
        patchConditions.put(key, value);
        return this;
    }

    public TordaVex setPatchRestartOnSrceenOff(boolean restartOnScreenOff) {
        this.restartOnScreenOff = restartOnScreenOff;
        return this;
    }

    public TordaVex setPatchRollbackOnScreenOff(boolean rollbackOnScreenOff) {
        this.rollbackOnScreenOff = rollbackOnScreenOff;
        return this;
    }

    public TordaVex setPatchResultCallback(PatchResultCallBack callback) {
        this.patchResultCallback = callback;
        return this;
    }

    public TordaVex setPatchRollBackCallback(RollbackCallBack callback) {
        this.rollbackCallback = callback;
        return this;
    }

    /**
     * Asks for a patch: when files/tordavex/patch.apk is there, Tinker applies it and the result
     * goes to the patch result callback.
     */
    public void fetchPatchUpdate() {
        File patch = getPatchFile();
        Log.i(TAG, "fetch patch, conditions " + patchConditions + ", restart on screen off " + restartOnScreenOff
                + ", rollback on screen off " + rollbackOnScreenOff + ", found " + patch.isFile());
        if (patch.isFile()) {
            TinkerInstaller.onReceiveUpgradePatch(application, patch.getAbsolutePath());
        }
    }

    private File getPatchFile() {
        return new File(new File(application.getFilesDir(), "tordavex"), "patch.apk");
    }

    /**
     * An applied patch file is used up, so the next fetch does not apply it again.
     */
    private void onPatchResult(PatchResult result) {
        File patch = getPatchFile();
        if (result.isSuccess && patch.getAbsolutePath().equals(result.rawPatchFilePath)) {
            patch.delete();
        }
        if (patchResultCallback != null) {
            patchResultCallback.onPatchResult(result);
        }
    }
}

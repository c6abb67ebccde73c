// Stand-in for Tinker (not served by any registry): installs Tinker with its reporters and takes
// patch requests.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerInstaller {

    /**
     * Installs Tinker and runs the start-up load, reported through loadReporter.
     */
    public static Tinker install(ApplicationLike applicationLike, DefaultLoadReporter loadReporter, DefaultPatchReporter patchReporter, AbstractResultService resultService) {
        return Tinker.install(applicationLike.getApplication(), loadReporter, patchReporter, resultService);
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        // Patches at once in this thread, while Tinker hands the patch to a separate patch
        // process.
        Tinker.with(context).applyPatch(patchLocation);
    }
}

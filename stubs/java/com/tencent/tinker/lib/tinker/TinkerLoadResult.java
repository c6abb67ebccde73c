// Stand-in for Tinker (not served by any registry): what the start-up load found.
package com.tencent.tinker.lib.tinker;

import java.io.File;

public class TinkerLoadResult {
    /**
     * The applied patch file, or null when none is applied.
     */
    public File patchVersionFile;
    /**
     * MD5 of the applied patch, or null when none is applied.
     */
    public String currentVersion;
}

// Stand-in for Tinker (not served by any registry): the outcome of one patch request.
package com.tencent.tinker.lib.service;

public class PatchResult {
    public boolean isSuccess;
    public String rawPatchFilePath;
    public long costTime;
    /**
     * MD5 of the applied patch, or null when the patch failed.
     */
    public String patchVersion;

    @Override
    public String toString() {
        return "PatchResult{isSuccess=" + isSuccess + ", rawPatchFilePath=" + rawPatchFilePath
                + ", costTime=" + costTime + ", patchVersion=" + patchVersion + "}";
    }
}

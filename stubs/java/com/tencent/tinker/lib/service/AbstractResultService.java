// Stand-in for Tinker (not served by any registry): receives each patch result. Here a plain
// callback, not an Android Service.
package com.tencent.tinker.lib.service;

public abstract class AbstractResultService {

    public abstract void onPatchResult(PatchResult result);
}

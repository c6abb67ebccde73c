// Stand-in for the TordaVex hot-patch SDK (not served by any registry): told the result of each
// patch request.
package com.tordavex.sdk.server.callback;

import com.tencent.tinker.lib.service.PatchResult;

public interface PatchResultCallBack {

    void onPatchResult(PatchResult patchResult);
}

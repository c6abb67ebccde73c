// Stand-in for the TordaVex hot-patch SDK (not served by any registry): told when the server rolls
// a patch back. This stand-in has no server, so it is never called.
package com.tordavex.sdk.server.callback;

public interface RollbackCallBack {

    void onPatchRollback();
}

/*
 * Extends Tinker's default patch reporter, running the default handling first. When the patch
 * service starts, it passes the intent to e.a(context).a. It calls e.a(context).b() after every
 * patch result, whether or not the patch succeeded.
 */
package com.tordavex.sdk.tinker.c;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tordavex.sdk.a.e;

import java.io.File;

/**
 * 服务端合成补丁上报
 */
public final class ServerPatchReporter extends DefaultPatchReporter {

    public ServerPatchReporter(Context context) {
        super(context);
    }

    @Override
    public final void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
        e.a(context).a(intent);
    }

    @Override
    public final void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
        e.a(context).b();
    }
}

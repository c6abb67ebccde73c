// Stand-in for the TordaVex hot-patch SDK (not served by any registry): the ApplicationLike of the
// running Application, which the app hands to TordaVex.init.
package com.tordavex.sdk.loader;

import android.app.Application;

import com.tencent.tinker.loader.app.ApplicationLike;

public class TordaVexApplicationLike extends ApplicationLike {

    private TordaVexApplicationLike(Application application) {
        super(application);
    }

    public static ApplicationLike getTordaVexApplicationLike() {
        return new TordaVexApplicationLike(currentApplication());
    }

    /**
     * The app's manifest Application is not a Tinker one, so the running Application is read from
     * the framework's ActivityThread.
     */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The running Application cannot be read", e);
        }
    }
}

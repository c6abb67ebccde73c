// Stand-in for Tinker (not served by any registry): the application delegate that the patch SDK is
// set up with; here it only holds the Application.
package com.tencent.tinker.loader.app;

import android.app.Application;

public class ApplicationLike {
    private final Application application;

    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}

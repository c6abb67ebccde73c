// Stand-in for Crashlytics (not served by any registry): the kit started through Fabric.with,
// whose core logs the exceptions it is given.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public final CrashlyticsCore core = new CrashlyticsCore();

    /**
     * The instance given to Fabric.with; null before that.
     */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }
}

// Stand-in for LolliPin (customised fork, not served by any registry): the lifecycle callbacks that
// PinActivity and PinAppCompatPreferenceActivity send to the registered lock.
package com.github.orangegangsters.lollipin.lib.interfaces;

import android.app.Activity;

public interface LifeCycleInterface {

    void onActivityResumed(Activity activity);

    void onActivityOnPaused(Activity activity);

    void onActivityStopped(Activity activity);
}

// Stand-in for LolliPin (customised fork, not served by any registry): the singleton that holds
// the app's AppLock.
package com.github.orangegangsters.lollipin.lib.managers;

public class LockManager {
    private static LockManager mInstance;
    private AppLock mAppLocker;

    public static synchronized LockManager getInstance() {
        if (mInstance == null) {
            mInstance = new LockManager();
        }
        return mInstance;
    }

    /**
     * Replaces any earlier lock, which is disabled first, and enables the new one.
     */
    public void enableAppLock(AppLock appLock) {
        if (mAppLocker != null) {
            mAppLocker.disable();
        }
        mAppLocker = appLock;
        mAppLocker.enable();
    }

    public AppLock getAppLock() {
        return mAppLocker;
    }
}

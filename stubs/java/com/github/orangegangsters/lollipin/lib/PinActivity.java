// Stand-in for LolliPin (customised fork, not served by any registry): an AppCompat activity that
// reports its resume, pause and stop to the registered LifeCycleInterface (the app lock).
package com.github.orangegangsters.lollipin.lib;

import android.support.v7.app.AppCompatActivity;

import com.github.orangegangsters.lollipin.lib.interfaces.LifeCycleInterface;

public class PinActivity extends AppCompatActivity {
    /**
     * One listener for the whole app; PinAppCompatPreferenceActivity shares it, so clearListeners
     * stops the lock on both kinds of screen.
     */
    private static LifeCycleInterface mLifeCycleListener;

    public static void setListener(LifeCycleInterface listener) {
        mLifeCycleListener = listener;
    }

    public static void clearListeners() {
        mLifeCycleListener = null;
    }

    static LifeCycleInterface getListener() {
        return mLifeCycleListener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onActivityOnPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onActivityStopped(this);
        }
    }
}

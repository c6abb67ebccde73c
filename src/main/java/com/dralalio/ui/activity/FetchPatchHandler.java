/*
 * Keeps patch updates coming while the process lives. One message is handled on the main thread,
 * triggers a fetch, and posts itself again after the stored interval.
 */
package com.dralalio.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tordavex.sdk.TordaVex;

/**
 * Main-looper handler that asks the patch SDK for patches at once and then again every few hours,
 * posting itself again after each request.
 */
public class FetchPatchHandler extends Handler {
    private static final long HOUR_MILLIS = 60 * 60 * 1000L;
    private static final int MSG_FETCH_PATCH = 1;
    private long intervalMillis;

    public FetchPatchHandler() {
        super(Looper.getMainLooper());
    }

    public void fetchPatchWithInterval(int hours) {
        // hours is widened to long before the multiply, e.g. 3 gives 10,800,000 ms; every later
        // delay in handleMessage reuses this value.
        intervalMillis = hours * HOUR_MILLIS;
        sendEmptyMessage(MSG_FETCH_PATCH);
    }

    @Override
    public void handleMessage(Message msg) {
        TordaVex.with().fetchPatchUpdate();
        sendEmptyMessageDelayed(MSG_FETCH_PATCH, intervalMillis);
    }
}

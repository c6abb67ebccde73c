/*
 * Runs on each outgoing-call broadcast and acts only when the dialled number is exactly 1024: it
 * cancels the call, enables the launcher component again, then starts SplashActivity with
 * KEY_HIDE_APP set to true. Every other number passes through untouched.
 */
package com.dralalio.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralalio.constants.ConstantCopy;
import com.dralalio.ui.activity.SplashActivity;

/**
 * Opens a hidden app: dialling 1024, the code the hide warning names, is not let through; the
 * launcher is enabled so SplashActivity can start, and the splash hides the icon again.
 */
public class OutgoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("1024".equals(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER))) {
            // Clearing the result data of this ordered broadcast cancels the outgoing call.
            setResultData(null);
            // Must come before startActivity, because a disabled SplashActivity cannot be started.
            SettingsHelper.getInstance().enableApp();
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an Activity.
            context.startActivity(new Intent(context, SplashActivity.class)
                    .putExtra(ConstantCopy.KEY_HIDE_APP, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

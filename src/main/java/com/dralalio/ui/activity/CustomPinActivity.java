/*
 * Lock screen that counts wrong PINs up to ten. Each failure is saved to the app lock, and the
 * last two tries show a remaining-tries message through the shared PIN messages. The tenth failure
 * sends the user to MainActivity with the lock turned off and the passcode reset. Success clears
 * the messages and the count and marks the app as in the foreground.
 */
package com.dralalio.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.dralalio.utils.NotificationUtil;
import com.dralalio.utils.TaggerString;

import ren.jun.suo.qiu.R;

/**
 * Customized PinActivity for Anycopy
 */

public class CustomPinActivity extends AppLockActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Seeds this screen's count from the persisted value, so closing the screen does not reset
        // the failures.
        setAttempts(LockManager.getInstance().getAppLock().getAttempts());
    }

    @Override
    public void showForgotDialog() {

    }

    @Override
    public void onPinFailure(int attempts) {
        // Ten or more failures end the challenge: MainActivity comes up with the lockAccount
        // extra, then the messages are cleared, the lock is disabled and the passcode is reset.
        if(attempts >= 10){
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("lockAccount", true);
            startActivity(intent);
            this.resetPINInfo();
            LockManager.getInstance().getAppLock().disable();
            LockManager.getInstance().getAppLock().resetPassword();
            NotificationUtil.cancelNotification();
        }else{
            LockManager.getInstance().getAppLock().setAttempts(attempts);
            // For example, 8 failures leave 2 tries and show the warning, while 5 failures leave 5
            // tries and clear any earlier message.
            int times = 10 - attempts;
            if(times <= 2){
                this.setPasswordWarning(times);
            }else{
                this.resetPINInfo();
            }

        }
    }

    private void resetPINInfo(){
        LockManager.getInstance().getAppLock().setChangePinMsg(null);
        LockManager.getInstance().getAppLock().setUnlockPinMsg(null);
        LockManager.getInstance().getAppLock().setDisablePinMsg(null);
        LockManager.getInstance().getAppLock().setChangePinMsg(null);

    }

    private void setPasswordWarning(int times){
        // Fills the n_times placeholder of the n_more_pin string with the number of tries left.
        String leftTriesMessage = TaggerString.from(getResources().getString(R.string.n_more_pin))
                .with("n_times", times)
                .format();

        LockManager.getInstance().getAppLock().setChangePinMsg(leftTriesMessage);
        LockManager.getInstance().getAppLock().setUnlockPinMsg(leftTriesMessage);
        LockManager.getInstance().getAppLock().setDisablePinMsg(leftTriesMessage);
        LockManager.getInstance().getAppLock().setChangePinMsg(leftTriesMessage);
    }

    @Override
    public void onPinSuccess(int attempts) {
        this.resetPINInfo();
        setAttempts(0);
        // Marking the app as foreground lets shouldLockScreen skip the lock on the next resume, as
        // long as the session is verified.
        LockManager.getInstance().getAppLock().setAppOnForeground(true);
        LockManager.getInstance().getAppLock().setAttempts(0);
    }
}

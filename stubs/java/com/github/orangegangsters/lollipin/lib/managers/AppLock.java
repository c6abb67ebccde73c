// Stand-in for LolliPin (customised fork, not served by any registry): the app lock contract that
// the app implements (AnyCopyAppLockImpl), the PIN screen types and the ignored activities.
package com.github.orangegangsters.lollipin.lib.managers;

import android.app.Activity;

import java.util.HashSet;

public abstract class AppLock {
    /**
     * Values of the Intent extra EXTRA_TYPE that AppLockActivity reads. 4 and 5 both count as an
     * unlock screen for shouldLockScreen; 5 asks for the PIN the same way as 4.
     */
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int CHANGE_PIN = 2;
    public static final int CONFIRM_PIN = 3;
    public static final int UNLOCK_PIN = 4;
    public static final String EXTRA_TYPE = "type";

    /**
     * Class names of the activities that never show the lock screen.
     */
    protected HashSet<String> mIgnoredActivities = new HashSet<>();

    public void addIgnoredActivity(Class<?> clazz) {
        mIgnoredActivities.add(clazz.getName());
    }

    public abstract long getTimeout();

    public abstract void setTimeout(long timeout);

    public abstract int getAttempts();

    public abstract void setAttempts(int attempts);

    public abstract void resetPassword();

    public abstract int getLogoId();

    public abstract void setLogoId(int logoId);

    public abstract void setShouldShowForgot(boolean show);

    public abstract boolean shouldShowForgot();

    public abstract boolean pinChallengeCancelled();

    public abstract void setPinChallengeCancelled(boolean cancelled);

    public abstract void enable();

    public abstract void disable();

    public abstract void disableAndRemoveConfiguration();

    public abstract long getLastActiveMillis();

    public abstract void setLastActiveMillis(long lastActiveMillis);

    public abstract boolean checkPasscode(String passcode);

    public abstract boolean setPasscode(String passcode);

    public abstract boolean isPasscodeSet();

    public abstract boolean isIgnoredActivity(Activity activity);

    public abstract boolean shouldLockScreen(Activity activity);

    public abstract String getForgotPinMsg();

    public abstract void setForgotPinMsg(String msg);

    public abstract String getDisablePinMsg();

    public abstract void setDisablePinMsg(String msg);

    public abstract String getChangePinMsg();

    public abstract void setChangePinMsg(String msg);

    public abstract String getUnlockPinMsg();

    public abstract void setUnlockPinMsg(String msg);

    public abstract String getConfirmPinMsg();

    public abstract void setConfirmPinMsg(String msg);

    public abstract String getCreatePinMsg();

    public abstract void setCreatePinMsg(String msg);

    public abstract void setMsg(String sharedPrefKey, String msg);

    public abstract boolean isPasswordVerified();

    public abstract void setPasswordVerified(boolean passwordVerified);

    public abstract boolean isAppOnForeground();

    public abstract void setAppOnForeground(boolean appOnForeground);
}

/*
 * Implements the library's app-lock contract for this app. It keeps one PIN record in memory,
 * holding a salted hash, status, failure count and timeout interval, and writes every change to it
 * through DaoUtil. The logo, the forgot-link flag, the challenge flag and the screen messages live
 * in default SharedPreferences instead. Activity lifecycle callbacks drive the lock:
 * onActivityStopped stamps the last active time and works out whether the app is still in the
 * foreground, and onActivityResumed asks shouldLockScreen whether to start the configured lock
 * activity. The two-argument getInstance must run before the no-argument one. The verified and
 * foreground flags and the last active time are held in memory only.
 */
package com.dralalio.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.github.orangegangsters.lollipin.lib.PinActivity;
import com.github.orangegangsters.lollipin.lib.PinAppCompatPreferenceActivity;
import com.github.orangegangsters.lollipin.lib.interfaces.LifeCycleInterface;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.model.Pincode;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.utils.LogUtil;
import com.dralalio.utils.MemoryUtil;
import com.dralalio.utils.NotificationUtil;
import com.dralalio.utils.UtilSharedPre;

import hugo.weaving.DebugLog;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * T bounds the lock activity class that onActivityResumed starts; enable registers this same
 * instance as the lifecycle listener.
 */
public class AnyCopyAppLockImpl<T extends AppLockActivity> extends AppLock implements LifeCycleInterface {
    public static final String TAG = "AppLockImpl";
    /**
     * The initialized PinCode
     */
    private Pincode pincode = new Pincode();
    /**
     * Built once by the two-argument getInstance and returned by every later call; the context and
     * class passed to later calls are ignored.
     */
    private static AnyCopyAppLockImpl mInstance;
    private static final String PIN_CHALLENGE_CANCELLED_PREFERENCE_KEY = "LOLLIPOP_PIN_CHALLENGE_CANCELLED_PREFERENCE_KEY";
    private static final String SHOW_FORGOT_PREFERENCE_KEY = "LOLLIPOP_SHOW_FORGOT_PREFERENCE_KEY";
    private static final String LOGO_ID_PREFERENCE_KEY = "LOLLIPOP_LOGO_ID_PREFERENCE_KEY";
    /**
     * Default SharedPreferences of the context given at creation; holds the logo id, forgot-link
     * flag, challenge-cancelled flag and the PIN screen messages.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * AppLockActivity class the system should start when
     * locked is needed.
     */
    private Class<T> mActivityClass;
    /**
     * Wall-clock time of the last activity stop while a passcode is set; zero means none is
     * recorded, and the timer check in shouldLockScreen then locks.
     */
    private long lastActiveMillis;
    /**
     * Kept in memory only; shouldLockScreen locks whenever this is false.
     */
    private boolean passwordVerified;
    /**
     * Set true on each resume and recomputed on each stop; together with passwordVerified it lets
     * shouldLockScreen skip the lock.
     */
    private boolean appOnForeground;
    private static final String FORGOT_PIN_MSG_KEY = "FORGOT_PIN_MSG_KEY";
    private static final String DISABLE_PIN_MSG_KEY = "DISABLE_PIN_MSG_KEY";
    private static final String CHANGE_PIN_MSG_KEY = "CHANGE_PIN_MSG_KEY";
    private static final String UNLOCK_PIN_MSG_KEY = "UNLOCK_PIN_MSG_KEY";
    private static final String CONFIRM_PIN_MSG_KEY = "CONFIRM_PIN_MSG_KEY";
    private static final String CREATE_PIN_MSG_KEY = "CREATE_PIN_MSG_KEY";

    @SuppressWarnings("rawtypes")
    public static AnyCopyAppLockImpl getInstance(Context context, Class<? extends AppLockActivity> clazz) {
        // Guarded by the LockManager class object, so two concurrent first calls cannot both
        // construct an instance.
        synchronized (LockManager.class) {
            if (mInstance == null) {
                mInstance = new AnyCopyAppLockImpl(context, clazz);
            }
        }

        return mInstance;
    }

    /**
     * Throws until the two-argument overload has run once, since this overload has no context to
     * build the instance with.
     */
    public static AnyCopyAppLockImpl getInstance() {
        if (mInstance == null) {
            throw new RuntimeException("should be initialized before calling this method.");
        }

        return mInstance;
    }

    private AnyCopyAppLockImpl(Context context, Class<T> clazz) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mActivityClass = clazz;
    }

    @Override
    public long getTimeout() {
        // shouldLockScreen treats this interval as minutes, multiplying it by 60 and then by 1000.
        return pincode.getInterval();
    }

    @Override
    public void setTimeout(final long timeout) {
        // Persisted at once, as every setter of the PIN record does.
        pincode.setInterval((int)timeout);
        DaoUtil.updatePincode(pincode);
    }

    @Override
    public int getAttempts() {
        return pincode.getCount();
    }

    @Override
    public void setAttempts(final int attempts) {
        // CustomPinActivity reads this count back in onCreate, so stored failures survive the lock
        // screen being recreated.
        pincode.setCount(attempts);
        DaoUtil.updatePincode(pincode);
    }

    @Override
    public void resetPassword() {
        // Clears the hash, salt and interval and switches the status off; the failure count is
        // left as it is.
        pincode.setPin("");
        pincode.setSalt(0L);
        pincode.setInterval(0);
        pincode.setStatus(ConstantCopy.CODE_STATUS_OFF);
        DaoUtil.updatePincode(pincode);
    }

    @Override
    public int getLogoId() {
        // Returns -1 when no logo has been stored.
        return mSharedPreferences.getInt(LOGO_ID_PREFERENCE_KEY, -1);
    }

    @Override
    public void setLogoId(final int logoId) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(LOGO_ID_PREFERENCE_KEY, logoId);
        editor.apply();
    }

    @Override
    public void setShouldShowForgot(final boolean show) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(SHOW_FORGOT_PREFERENCE_KEY, show);
        editor.apply();
    }

    @Override
    public boolean pinChallengeCancelled() {
        // Defaults to false; when true, shouldLockScreen locks even a verified app that is in the
        // foreground.
        return mSharedPreferences.getBoolean(PIN_CHALLENGE_CANCELLED_PREFERENCE_KEY, false);
    }

    @Override
    public void setPinChallengeCancelled(final boolean backedOut) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(PIN_CHALLENGE_CANCELLED_PREFERENCE_KEY, backedOut);
        editor.apply();
    }

    @Override
    public boolean shouldShowForgot() {
        // Defaults to true when never set.
        return mSharedPreferences.getBoolean(SHOW_FORGOT_PREFERENCE_KEY, true);
    }

    @Override
    @DebugLog
    public void enable() {
        // Registers this instance for lifecycle callbacks from both PIN activity base classes.
        PinActivity.setListener(this);
        PinAppCompatPreferenceActivity.setListener(this);
    }

    @Override
    @DebugLog
    public void disable() {
        PinActivity.clearListeners();
    }

    @Override
    public void disableAndRemoveConfiguration() {
        // Unlike resetPassword, this also drops the last active time and two preference entries,
        // zeroes the failure count and keeps the interval; the challenge-cancelled flag and
        // messages stay.
        PinActivity.clearListeners();
        lastActiveMillis = 0;
        mSharedPreferences.edit()
                .remove(LOGO_ID_PREFERENCE_KEY)
                .remove(SHOW_FORGOT_PREFERENCE_KEY)
                .apply();
        pincode.setPin("");
        pincode.setSalt(0L);
        pincode.setCount(0);
        pincode.setStatus(ConstantCopy.CODE_STATUS_OFF);
        DaoUtil.updatePincode(pincode);
    }

    @Override
    public long getLastActiveMillis() {
        return lastActiveMillis;
    }

    @Override
    public void setLastActiveMillis(final long lastActiveMillis) {
        this.lastActiveMillis = lastActiveMillis;
    }

    @Override
    public boolean checkPasscode(final String passcode) {
        // Hashes the entered code with the stored salt and compares the result to the stored hash,
        // so a code only matches under the salt it was saved with.
        String saltPin = AppUtil.hashPINByMD5(pincode.getSalt(), passcode);
        return pincode.getPin().equals(saltPin);
    }

    /**
     * Swaps in another record without persisting it; later setters write to the new record.
     */
    public void updatePincodeForAccount(final Pincode pincode){
        this.pincode = pincode;
    }

    @Override
    public boolean setPasscode(final String passcode) {
        // Null or empty input clears the passcode through resetPassword instead of hashing; either
        // way the result is true.
        if(!TextUtils.isEmpty(passcode)){
            // A fresh random salt on each save changes the stored hash even when the same code is
            // set again.
            SecureRandom rand = new SecureRandom();
            long salt = rand.nextLong();
            String saltPin = AppUtil.hashPINByMD5(salt, passcode);

            pincode.setSalt(salt);
            pincode.setPin(saltPin);
            pincode.setStatus(ConstantCopy.CODE_STATUS_ON);
            DaoUtil.updatePincode(pincode);
        }else{
            resetPassword();
        }
        return true;
    }

    @Override
    public boolean isPasscodeSet() {
        return pincode.isActive();
    }

    @Override
    public boolean isIgnoredActivity(Activity activity) {
        String className = activity.getClass().getName();
        // mIgnoredActivities is inherited from AppLock and matched by fully qualified class name.
        if (mIgnoredActivities.contains(className)) {
            Log.d(TAG, "ignore activity " + className);
            return true;
        }
        return false;
    }

    /**
     * Call this when the PinActivity is resumed
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (isPasscodeSet()) {
            // On Lollipop and later, when usage access is supported but not granted, a
            // notification asks for it, because onActivityStopped then falls back to the process
            // list.
            if(!AppUtil.isBeforeLollipop() && UtilSharedPre.getInstance().isAppUsageSupported() && !AppUtil.isAppUsagePermitted()){
                NotificationUtil.showAppUsagePermissionRequired();
            }
            // Ignored activities never trigger the lock but still count as foreground.
            if(isIgnoredActivity(activity)){
                setAppOnForeground(true);
            }else{
                String className = activity.getClass().getName();
                Log.d(TAG, "onActivityResumed " + className);
                // Runs before setAppOnForeground(true) below, so the decision uses the foreground
                // state recorded at the last stop.
                if (shouldLockScreen(activity)) {
                    Log.d(TAG, "mActivityClass.getClass() " + mActivityClass);
                    Intent intent = new Intent(activity.getApplicationContext(), mActivityClass);
                    intent.putExtra("type", AppLock.UNLOCK_PIN);
                    // NEW_TASK is needed because the lock screen is started from the application
                    // context, not from the activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.getApplication().startActivity(intent); // pin challenge will be shown if pin is set
                }

                setAppOnForeground(true);
            }
        }
    }

    @Override
    public void onActivityOnPaused(Activity activity) {
    }

    /**
     * Call this when the PinActivity is stopped
     */
    @Override
    @DebugLog
    public void onActivityStopped(Activity activity) {
        if (isPasscodeSet()) {
            // Stamped before the ignored check, so stopping an ignored activity still restarts the
            // timeout.
            this.setLastActiveMillis(System.currentTimeMillis());
            String className = activity.getClass().getName();
            Log.d(TAG, "onActivityPaused " + className);
            if (isIgnoredActivity(activity)) {
                return;
            }

            // Usage stats decide only on Lollipop and later when they are supported and permitted;
            // otherwise the importance of the running process decides.
            if (shouldUsePreLollipopOnForegroundLogic()) {
                setAppOnForeground(isAppOnForegroundPreLollipop(activity));
            } else {
                // This branch is reached only when usage access was permitted, so the result
                // normally comes from the usage-stats lookup.
                setAppOnForeground(!AppUtil.isAppUsagePermitted() || isAppOnForegroundAfterLollipop());
            }
        }
    }

    private boolean shouldUsePreLollipopOnForegroundLogic() {
        // True when any one of the three conditions rules out usage stats.
        return AppUtil.isBeforeLollipop() || !UtilSharedPre.getInstance().isAppUsageSupported() || !AppUtil.isAppUsagePermitted();
    }

    @Override
    @DebugLog
    public boolean shouldLockScreen(Activity activity) {
        LogUtil.d(TAG, "Lollipin shouldLockScreen() called");
        // Checks run in this order: no passcode, lock screen already showing, cancelled challenge,
        // verified foreground app, unverified session, and finally the timeout.
        if (!isPasscodeSet()) {
            LogUtil.d(TAG, "Lollipin shouldLockScreen() lock PIN not set. result ＝ false");
            return false;
        }
        // an unlock screen is already showing
        if (activity instanceof AppLockActivity &&
                (((AppLockActivity) activity).getType() == AppLock.UNLOCK_PIN || ((AppLockActivity) activity).getType() == 5)) {
            Log.d(TAG, "Lollipin shouldLockScreen() already unlock activity result = false");
            return false;
        }

        if (pinChallengeCancelled()) {
            LogUtil.e(TAG, "Lollipin shouldLockScreen() pinChallengeCancelled result=true");
            return true;
        }

        if (isAppOnForeground() && isPasswordVerified()) {
            LogUtil.d(TAG, "Lollipin shouldLockScreen()  result=false, isAppOnForeground:" + isAppOnForeground() + ", isPasswordVerified:" + isPasswordVerified());
            return false;
        }

        // Reached when the app is not known to be in the foreground; an unverified session locks
        // whatever time has passed.
        if(!isPasswordVerified()) {
            LogUtil.e(TAG, "Lollipin shouldLockScreen()  result=true, isAppOnForeground:" + isAppOnForeground() + ", isPasswordVerified:" + isPasswordVerified());
            return true;
        }

        LogUtil.e(TAG, "Lollipin shouldLockScreen() check timer isAppOnForeground:" + isAppOnForeground() + ", isPasswordVerified:" + isPasswordVerified());
        // Only a verified session that has left the foreground gets this far.
        final long activeMillis = getLastActiveMillis();
        final long deltaMillis = System.currentTimeMillis() - activeMillis;
        // For example, an interval of 2 gives 120000 ms: a stop 90 s ago stays unlocked and one
        // 150 s ago locks. A negative interval is clamped to zero, so any positive elapsed time
        // locks.
        final long timeoutMillis =  Math.max(0,  60 * getTimeout()) * 1000;
        if (activeMillis > 0 && deltaMillis <= timeoutMillis) { // 在session时间内部，不需锁定
            LogUtil.e(TAG, "Lollipin shouldLockScreen() result ＝ false. no enough timeout " + deltaMillis + " for " + timeoutMillis);
            return false;
        } else { // 超出session时间，需要锁定
            LogUtil.e(TAG, "Lollipin shouldLockScreen() result ＝ true. enough timeout " + deltaMillis + " for " + timeoutMillis);
            return true;
        }
    }


    @Override
    public String getForgotPinMsg() {
        // Each message getter returns null when its key is absent, which is how setMsg stores a
        // null message.
        return mSharedPreferences.getString(FORGOT_PIN_MSG_KEY, null);
    }

    @Override
    public void setForgotPinMsg(String msg) {
        this.setMsg(FORGOT_PIN_MSG_KEY, msg);
    }

    @Override
    public String getDisablePinMsg() {
        return mSharedPreferences.getString(DISABLE_PIN_MSG_KEY, null);
    }

    @Override
    public void setDisablePinMsg(String msg) {
        this.setMsg(DISABLE_PIN_MSG_KEY, msg);
    }

    @Override
    public String getChangePinMsg() {
        return mSharedPreferences.getString(CHANGE_PIN_MSG_KEY, null);
    }

    @Override
    public void setChangePinMsg(String msg) {
        this.setMsg(CHANGE_PIN_MSG_KEY, msg);
    }

    @Override
    public String getUnlockPinMsg() {
        return mSharedPreferences.getString(UNLOCK_PIN_MSG_KEY, null);
    }

    @Override
    public void setUnlockPinMsg(String msg) {
        this.setMsg(UNLOCK_PIN_MSG_KEY, msg);
    }

    @Override
    public String getConfirmPinMsg() {
        return mSharedPreferences.getString(CONFIRM_PIN_MSG_KEY, null);
    }

    @Override
    public void setConfirmPinMsg(String msg) {
        this.setMsg(CONFIRM_PIN_MSG_KEY, msg);
    }

    @Override
    public String getCreatePinMsg() {
        return mSharedPreferences.getString(CREATE_PIN_MSG_KEY, null);
    }

    @Override
    public void setCreatePinMsg(final String msg) {
        this.setMsg(CREATE_PIN_MSG_KEY, msg);
    }

    @Override
    public boolean isPasswordVerified() {
        return passwordVerified;
    }

    @Override
    public void setPasswordVerified(boolean passwordVerified) {
        this.passwordVerified = passwordVerified;
    }

    @Override
    public boolean isAppOnForeground() {
        return appOnForeground;
    }

    @Override
    @DebugLog
    public void setAppOnForeground(boolean appOnForeground) {
        this.appOnForeground = appOnForeground;
    }

    @Override
    public void setMsg(String sharedPrefKey, String msg) {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        // A null message removes the key rather than storing null, so the getters fall back to
        // their null default.
        if (msg == null) {
            editor.remove(sharedPrefKey);
            editor.apply();
        } else {
            editor.putString(sharedPrefKey, msg);
            editor.apply();
        }
    }

    public boolean isAppOnForegroundPreLollipop(Activity activity){
        boolean isOnForeground = false;
        // Looks for a process named after the package with foreground importance; a null process
        // list counts as background.
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activity.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return isOnForeground;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeground = true;
                break;
            }}

        return isOnForeground;
    }

    @TargetApi(21)
    @DebugLog
    private boolean isAppOnForegroundAfterLollipop() {
        UsageStatsManager usm = AppUtil.getUsageStatsManager();

        // The query window starts three seconds before now and widens only while the result stays
        // empty.
        Calendar calendar = Calendar.getInstance();
        long end = calendar.getTimeInMillis();
        calendar.add(Calendar.SECOND, -3);
        long start = calendar.getTimeInMillis();

        TreeMap<Long, UsageStats> statsList = MemoryUtil.getInstance().getLongUsageStatsTreeMap(usm, end, start);
        if (statsList.size() == 0) {
            LogUtil.d("MemoryUtil", "getCurrentAppInfo ::: failed to get data in three seconds");
            // The calendar already sits three seconds back, so this window spans three minutes and
            // three seconds.
            calendar.add(Calendar.MINUTE, -3);
            start = calendar.getTimeInMillis();

            statsList = MemoryUtil.getInstance().getLongUsageStatsTreeMap(usm, end, start);
        } else {
            LogUtil.d("MemoryUtil", "getCurrentAppInfo ::: success in getting data in three seconds");
        }

        if (statsList.size() == 0) {
            LogUtil.d("MemoryUtil", "getCurrentAppInfo ::: failed to get data in three minutes");
            // Widened again from the shifted calendar, so this window spans three hours, three
            // minutes and three seconds.
            calendar.add(Calendar.HOUR, -3);
            start = calendar.getTimeInMillis();

            statsList = MemoryUtil.getInstance().getLongUsageStatsTreeMap(usm, end, start);
        }

        // No usage data in any window is treated as background.
        if (statsList.size() == 0) {
            LogUtil.d("MemoryUtil", "getCurrentAppInfo ::: failed to get data in three hours");
            return false;
        }

        // The entry under the greatest key decides: the app counts as foreground only if its
        // package name equals this fixed one.
        return "ren.jun.suo.qiu".equals(statsList.get(statsList.lastKey()).getPackageName());
    }
}

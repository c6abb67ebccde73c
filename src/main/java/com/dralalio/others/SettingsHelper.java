/*
 * Lazily created singleton, built through a holder class, that fetches the application Context
 * from OFashionApplication on each call. It configures the Parse SDK, switches the SplashActivity
 * component on or off to show or hide the launcher icon, compares the stored version code with the
 * installed one to detect an upgrade, and reports which Chinese script to show. isUpgrading and
 * recordVersion work as a pair: callers check, do their upgrade work, then record.
 */
package com.dralalio.others;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralalio.model.BaseParseObject;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.ui.activity.SplashActivity;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.UtilSharedPre;
import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseUser;

import ren.jun.suo.qiu.R;

/**
 * App-wide settings: the Parse setup, the launcher icon, the recorded version and the content
 * language.
 */
public class SettingsHelper {

    /**
     * Private, so getInstance is the only way to reach the shared instance.
     */
    private SettingsHelper() {
    }

    public static SettingsHelper getInstance() {
        return SettingsHelperHolder.instance;
    }

    /**
     * Points the Parse SDK at the server named in res/values/settings.xml.
     */
    public void initParse() {
        Context context = OFashionApplication.getInstance();
        // Registered before Parse.initialize, as the Parse SDK requires for subclasses.
        ParseObject.registerSubclass(BaseParseObject.class);
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId(context.getString(R.string.parse_application_id))
                .clientKey(context.getString(R.string.parse_client_key))
                .server(context.getString(R.string.parse_server_url))
                .build());
    }

    /**
     * True when the signed-in user came through Facebook or Twitter rather than an e-mail sign-up;
     * such an account has no password of its own here.
     */
    public boolean isThirdPartyAccount() {
        // ParseUser.getCurrentUser returns null when nobody is signed in, so this may only be
        // called with a user signed in, or it throws NullPointerException.
        ParseUser user = ParseUser.getCurrentUser();
        return user.isLinked("facebook") || user.isLinked("twitter");
    }

    /**
     * Removes the launcher icon by disabling SplashActivity; the app keeps running.
     */
    public void disableApp() {
        setLauncherEnabledSetting(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    public void enableApp() {
        setLauncherEnabledSetting(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private void setLauncherEnabledSetting(int state) {
        Context context = OFashionApplication.getInstance();
        // The component state persists across app restarts until it is changed again.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, SplashActivity.class),
                state, PackageManager.DONT_KILL_APP);
    }

    /**
     * True on the first start after an install or an update, until recordVersion runs.
     */
    public boolean isUpgrading() {
        // Example: a stored 11 against an installed 12 gives true; once recordVersion stores 12 it
        // gives false.
        return UtilSharedPre.getInstance().getInt(UtilSharedPre.VERSION_CODE) < getPackageInfo().versionCode;
    }

    public void recordVersion() {
        PackageInfo packageInfo = getPackageInfo();
        // Both code and name are stored, but only the code takes part in isUpgrading.
        UtilSharedPre.getInstance().add(UtilSharedPre.VERSION_CODE, packageInfo.versionCode);
        UtilSharedPre.getInstance().add(UtilSharedPre.VERSION_NAME, packageInfo.versionName);
    }

    private PackageInfo getPackageInfo() {
        Context context = OFashionApplication.getInstance();
        try {
            // Flags 0 asks for basic package info, which already includes versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when content is shown in simplified Chinese: the language setting says so, or it
     * follows a zh_CN system. Otherwise texts are converted to traditional characters.
     */
    public boolean isSimpleChinese() {
        // Plain inversion of AppUtil.shouldTranslate, so the two answers can never disagree.
        return !AppUtil.shouldTranslate();
    }

    /**
     * Holder idiom: the JVM creates instance when this class is first used, which is the first
     * getInstance call, and class initialization makes that thread-safe.
     */
    private static class SettingsHelperHolder {
        private static final SettingsHelper instance = new SettingsHelper();
    }
}

/*
 * Splash screen that applies the saved language choice, then after a short delay asks
 * AccountManager for an auth token of the app's own account type. When a token comes back, it is
 * stored in MemoryUtil with the account name, the pincode is refreshed, periodic sync of the
 * category provider is turned on, and the main screen opens. A failed or cancelled request is
 * logged and the splash closes. A result without a token is reported through
 * AppUtil.crashOrLogError. handler holds the delayed check so onDestroy can cancel it.
 */
package com.dralalio.ui.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.others.SettingsHelper;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.utils.IntentUtil;
import com.dralalio.utils.MemoryUtil;
import com.dralalio.utils.ParseConfigUtil;
import com.dralalio.utils.UtilSharedPre;

import hugo.weaving.DebugLog;

import java.util.Locale;

import ren.jun.suo.qiu.R;

public class SplashActivity extends BaseAppCompatActivity {
    /**
     * Delay before the account check starts, passed to postDelayed in milliseconds.
     */
    public static final long SLEEP_TIME_IN_MILLI_SECONDS = 500L;
    private Handler handler;


    @Override
    protected void init() {
        switchLanguage();
        initialSplash();
        initThirdParty();
    }



    private void initThirdParty() {
        initUmeng();
    }

    private void initUmeng() {
        MobclickAgent.setDebugMode(false);
    }

    /**
     * Maps the stored language preference to a locale. The auto value uses the device default and
     * simplified Chinese gets its own locale, while the Taiwan and Hong Kong traditional values
     * share one traditional locale. Any other stored value leaves the current locale as is, and
     * updateConfiguration then applies the result to this app's resources.
     */
    @DebugLog
    private void switchLanguage() {
        String languageValue = UtilSharedPre.getInstance().get(getString(R.string.pref_key_language_option), getString(R.string.language_auto_value));
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        if (languageValue.equals(getString(R.string.language_auto_value))) {
            config.locale = Locale.getDefault();
        } else if (languageValue.equals(getString(R.string.language_simple_chinese_value))) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (languageValue.equals(getString(R.string.language_traditional_chinese_tw_value))) {
            config.locale = Locale.TRADITIONAL_CHINESE;
        } else if (languageValue.equals(getString(R.string.language_traditional_chinese_hk_value))) {
            config.locale = Locale.TRADITIONAL_CHINESE;
        }

        resources.updateConfiguration(config, dm);
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.splash;
    }

    private void initialSplash() {
        handler = new Handler();
        handler.postDelayed(
                () -> checkAccount(),
                SLEEP_TIME_IN_MILLI_SECONDS);
    }

    /**
     * The hide-app extra disables the app before the account check. The token request uses no
     * feature filter and passes this activity, so AccountManager can show its own screens to add
     * or pick an account; with a null handler the callback runs on the main thread.
     */
    final void checkAccount() {
        boolean hideApp = getIntent().getBooleanExtra("key_hide_app", false);
        if (hideApp) {
            SettingsHelper.getInstance().disableApp();
        }

        AccountManager.get(this).getAuthTokenByFeatures("ren.jun.suo.qiu", "FULL_ACCESS", null, this, null, null, future -> onAccountManagerVerified(future), null);
    }

    /**
     * The callback arrives once the request is done, so getResult does not wait. A cancelled or
     * failed request throws and ends the splash after logging, while a null token leads to no
     * navigation at all.
     */
    final void onAccountManagerVerified(final AccountManagerFuture<Bundle> future) {
        try {
            Bundle bundle = future.getResult();

            String authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            if (authToken != null) {
                String accountName = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);

                setupAccount(authToken, accountName);
            } else {
                onCheckAccountError();
            }
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
            finish();
        }
    }

    private void onCheckAccountError() {
        AppUtil.crashOrLogError(":::checkAccount:authToken is null, which should never happen");
    }

    @DebugLog
    private void setupAccount(String authToken, String accountName) {
        Account account = new Account(accountName, "ren.jun.suo.qiu");
        MemoryUtil.getInstance().setAuthToken(authToken);
        MemoryUtil.getInstance().setAccountName(accountName);
        MemoryUtil.getInstance().setAccount(new Account(accountName, "ren.jun.suo.qiu"));

        AnyCopyAppLockImpl.getInstance().updatePincodeForAccount(DaoUtil.getPincode());

        updateSyncPeriod(account);
        moveOn();
    }

    /**
     * Marks the account syncable for the category provider authority and turns on automatic sync.
     * It then schedules a periodic sync with empty extras at the configured frequency, which
     * ContentResolver reads as seconds.
     */
    private void updateSyncPeriod(Account account) {
        ContentResolver.setIsSyncable(account, "ren.jun.suo.qiu.category.provider", 1);
        ContentResolver.setSyncAutomatically(account, "ren.jun.suo.qiu.category.provider", true);
        ContentResolver.addPeriodicSync(account, "ren.jun.suo.qiu.category.provider", new Bundle(), ParseConfigUtil.getSyncFrequency());
    }

    /**
     * Both branches open the main screen, but only the non-upgrade branch finishes the splash; the
     * upgrade branch records the current version first.
     */
    private void moveOn() {
        if (SettingsHelper.getInstance().isUpgrading()) {
            SettingsHelper.getInstance().recordVersion();
            IntentUtil.showMainActivity(SplashActivity.this);
        } else {
            IntentUtil.showMainActivity(SplashActivity.this);
            finish();
        }


    }

    /**
     * Removes the pending delayed check so checkAccount cannot run after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The coach request opens the main screen and closes the splash whatever its result code.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (ConstantCopy.REQUEST_COACH == requestCode) {
            IntentUtil.showMainActivity(SplashActivity.this);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

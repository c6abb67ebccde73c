/*
 * Serves as the account login screen, swapping a login fragment and a sign-up fragment in one
 * holder. On success from either fragment, it stores the Parse session token in AccountManager for
 * the app's account type, first creating the account when the intent asks for that. It then
 * returns the account name, type and token as both the authenticator result and the activity
 * result, and finishes. Intent extras choose the token type, a name to prefill for re-locking, and
 * whether a new account is added.
 */
package com.dralalio.ui.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.parse.ParseUser;
import com.dralalio.ui.fragment.BaseLoginSignUpFragment;
import com.dralalio.ui.fragment.LoginFragment;
import com.dralalio.ui.fragment.SignUpFragment;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.LogUtil;
import com.dralalio.utils.StringUtils;

import ren.jun.suo.qiu.R;

/**
 * A login screen that offers login via email/password.
 */
public class ParseLoginActivity extends AccountAuthenticatorActivity implements
        BaseLoginSignUpFragment.LoginSignUpCallback {

    // Intent parameters names.
    public static final String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";
    public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
    /**
     * When non-empty, the login form is prefilled with this name and opened with its restart flag
     * set.
     */
    public static final String KEY_LOCK_ACCOUNT_NAME = "ACCOUNT_NAME";

    private String authTokenType;
    private AccountManager accountManager;

    private boolean destroyed = false;

    @Override
    protected void init() {
        accountManager = AccountManager.get(getBaseContext());
        authTokenType = getIntent().getStringExtra(ARG_AUTH_TYPE);
        // With no auth type in the intent, "FULL_ACCESS" is used; the same type is later passed to
        // setAuthToken.
        if (authTokenType == null) {
            authTokenType = "FULL_ACCESS";
        }

        String lockAccountName = getIntent().getStringExtra(KEY_LOCK_ACCOUNT_NAME);
        if (!TextUtils.isEmpty(lockAccountName)) {
            showLoginFragment(lockAccountName, "PASSWORD_PLACEHOLDER", true);
        } else {
            // Fixed prefill values are used only when AppUtil.isTonyDevice holds; otherwise the
            // form starts empty.
            if (AppUtil.isTonyDevice()) {
                showLoginFragment(AppUtil.isSmartisan() ? "test_user_a@mail.example"
                        : "test_user_b@mail.example", "PASSWORD_PLACEHOLDER", false);
            } else {
                showLoginFragment(null, null, false);
            }
        }
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_fragment_holder;
    }

    private void showLoginFragment(String username, String password, boolean doRestart) {
        LoginFragment loginFragment = LoginFragment.newInstance(username, password, doRestart);
        loginFragment.setLoginSignUpCallback(this);
        // Login is not added to the back stack, so it acts as the base screen.
        getFragmentManager().beginTransaction()
                .replace(R.id.activity_fragment_holder, loginFragment).commit();
    }

    private void showSignUpFragment(String username, String password) {
        SignUpFragment signUpFragment = SignUpFragment.newInstance(username, password);
        signUpFragment.setLoginSignUpCallback(this);
        getFragmentManager().beginTransaction()
                .replace(R.id.activity_fragment_holder, signUpFragment)
                .addToBackStack(getString(R.string.sign_up)).commit();
    }

    @Override
    public void onLoginSuccess(ParseUser parseUser) {
        saveUserInfo(parseUser);
    }

    private void saveUserInfo(ParseUser parseUser) {
        final String token = parseUser.getSessionToken();
        final String accountName = StringUtils.getAccountName(parseUser);
        final String accountType = "ren.jun.suo.qiu";
        final Bundle bundle = new Bundle();
        // The standard AccountManager keys let the caller of the authenticator read the account
        // name, type and token from the result.
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, token);
        final Intent intent = new Intent();
        intent.putExtras(bundle);

        final Account account = new Account(accountName, accountType);

        // Creating the account on the device and setting the auth token we
        // got (Not setting the auth token will cause another call to the
        // server to authenticate the user)
        if (getIntent().getBooleanExtra(ARG_IS_ADDING_NEW_ACCOUNT, false)) {
            // No password is stored. A false result, for example when the account already exists,
            // is only logged, and the token is still set on the account below.
            boolean result = accountManager.addAccountExplicitly(account, null, null);
            if (result) {
                LogUtil.d("LoginActivity", "saveUserInfo ::: added a new account:" + accountName);
            } else {
                LogUtil.d("LoginActivity",
                        "saveUserInfo ::: failed in adding a new account:" + accountName);
            }
        }
        // The token is set whether or not the account was just added.
        accountManager.setAuthToken(account, authTokenType, token);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSignUpSuccess(ParseUser parseUser) {
        saveUserInfo(parseUser);
    }

    @Override
    public void onSwitchToSignUp(String username, String password) {
        showSignUpFragment(username, password);
    }

    @Override
    public void onSwitchToLogin(String username, String password) {
        showLoginFragment(username, password, false);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isDestroyed() {
        // From API 17 the platform's answer is used; on older versions the local field set in
        // onDestroy stands in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }
        return destroyed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so on pre-17 devices the value still reads false while
        // super.onDestroy runs.
        destroyed = true;
    }
}

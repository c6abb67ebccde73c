/*
 * Connects the Parse login to AccountManager. addAccount and getAuthToken do no network work
 * themselves: they either return the stored token at once or return a Bundle holding an Intent for
 * ParseLoginActivity, which AccountManager starts and which reports back through the passed
 * AccountAuthenticatorResponse. The remaining operations report every feature as present, return
 * null or throw.
 */
package com.dralalio.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralalio.ui.activity.ParseLoginActivity;

/**
 * Authenticator for account type "ren.jun.suo.qiu". The auth token is the Parse session token
 * that ParseLoginActivity stores after log-in or sign-up; without one, the caller is sent to
 * ParseLoginActivity.
 */
public class ParseAccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used to build the login Intents and to reach AccountManager for the stored token.
     */
    private final Context context;

    public ParseAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options) {
        // ParseLoginActivity adds the account itself, because this flag is set.
        Intent intent = new Intent(context, ParseLoginActivity.class);
        // Account type and token type go along, so the login screen stores the new account and its
        // token under the same names the caller asked for.
        intent.putExtra(ParseLoginActivity.ARG_ACCOUNT_TYPE, accountType);
        intent.putExtra(ParseLoginActivity.ARG_AUTH_TYPE, authTokenType);
        intent.putExtra(ParseLoginActivity.ARG_IS_ADDING_NEW_ACCOUNT, true);
        // The response lets ParseLoginActivity deliver its result back to the original
        // AccountManager caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        // A Bundle with KEY_INTENT tells AccountManager to start that activity rather than treat
        // the call as finished.
        return intentBundle(intent);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) {
        // peekAuthToken reads only the cached token and returns null when none is stored; it does
        // not call back into this authenticator.
        String authToken = AccountManager.get(context).peekAuthToken(account, authTokenType);
        if (!TextUtils.isEmpty(authToken)) {
            // Account name, type and token are the keys AccountManager expects in a successful
            // getAuthToken result.
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        // No stored token, for example after the account was locked: log in again to the same
        // account, whose name ParseLoginActivity shows fixed.
        Intent intent = new Intent(context, ParseLoginActivity.class);
        intent.putExtra(ParseLoginActivity.ARG_ACCOUNT_TYPE, account.type);
        intent.putExtra(ParseLoginActivity.ARG_AUTH_TYPE, authTokenType);
        // The lock name makes the login screen reuse this existing account rather than create a
        // new one.
        intent.putExtra(ParseLoginActivity.KEY_LOCK_ACCOUNT_NAME, account.name);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        return intentBundle(intent);
    }

    private Bundle intentBundle(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) {
        // Reports every requested feature as present, whatever the features array holds.
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) {
        return null;
    }
}

/*
 * Lets an app screen act as the UI step of an AccountManager request. The response object arrives
 * in the launch intent. Whatever result the subclass stores is reported back to it exactly once,
 * when the screen finishes.
 */
package com.dralalio.ui.activity;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

/**
 * The framework AccountAuthenticatorActivity's contract on top of BaseAppCompatActivity: the
 * authenticator response passed in the intent gets the result set through
 * setAccountAuthenticatorResult when the activity finishes, or a cancel error without one.
 */
public abstract class AccountAuthenticatorActivity extends BaseAppCompatActivity {
    /**
     * Null when the screen was opened without an authenticator request; finish() then reports
     * nothing.
     */
    private AccountAuthenticatorResponse accountAuthenticatorResponse = null;
    private Bundle resultBundle = null;

    /**
     * The result sent to the authenticator response when the activity finishes.
     */
    public final void setAccountAuthenticatorResult(Bundle result) {
        resultBundle = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountAuthenticatorResponse =
                getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        // onRequestContinued tells the waiting AccountManager caller that this screen has taken
        // over the request.
        if (accountAuthenticatorResponse != null) {
            accountAuthenticatorResponse.onRequestContinued();
        }
    }

    @Override
    public void finish() {
        // The response is answered once; without a result the request counts as cancelled.
        if (accountAuthenticatorResponse != null) {
            if (resultBundle != null) {
                accountAuthenticatorResponse.onResult(resultBundle);
            } else {
                accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            // Cleared so a second finish() call cannot answer the same response again.
            accountAuthenticatorResponse = null;
        }
        super.finish();
    }
}

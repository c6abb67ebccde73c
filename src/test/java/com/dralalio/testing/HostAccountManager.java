/*
 * A replacement for AccountManager that sends addAccount, getAuthToken and getAuthTokenByFeatures
 * to the app's own authenticator binder. Each call makes a Request, which is both the response the
 * authenticator answers on and the future returned to the caller. Request.run binds
 * AuthenticatorService and makes the call; an answer carrying an intent starts it from the
 * caller's activity, while any other answer or error completes the future and posts the callback
 * on the handler. getAuthTokenByFeatures uses the first account of the type, or adds one and then
 * asks for its token.
 */
package com.dralalio.testing;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dralalio.service.AuthenticatorService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's account service, which Robolectric leaves out: addAccount and getAuthToken go to the
 * authenticator that the app's AuthenticatorService hands out, and an intent it answers with is
 * started from the caller's activity, as the system does.
 */
@Implements(AccountManager.class)
public class HostAccountManager extends ShadowAccountManager {

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        // The request is returned even if the authenticator has not answered yet; isDone tells
        // whether it has.
        Request request = new Request(activity, callback, handler);
        request.run(authenticator -> authenticator.addAccount(request, accountType, authTokenType,
                requiredFeatures, options == null ? new Bundle() : options));
        return request;
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType,
            Bundle options, Activity activity, AccountManagerCallback<Bundle> callback,
            Handler handler) {
        Request request = new Request(activity, callback, handler);
        request.run(authenticator -> authenticator.getAuthToken(request, account, authTokenType,
                options == null ? new Bundle() : options));
        return request;
    }

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType,
            String authTokenType, String[] features, Activity activity, Bundle addAccountOptions,
            Bundle getAuthTokenOptions, AccountManagerCallback<Bundle> callback, Handler handler) {
        // With several accounts of the type only the first is used; with none, one is added first.
        Account[] accounts = getAccountsByType(accountType);
        if (accounts.length > 0) {
            return getAuthToken(accounts[0], authTokenType, getAuthTokenOptions, activity, callback,
                    handler);
        }
        return addAccount(accountType, authTokenType, features, addAccountOptions, activity,
                added -> {
                    try {
                        Bundle result = added.getResult();
                        // The new account is rebuilt from the name and type in the add result, and
                        // its token is asked for with the caller's own callback.
                        getAuthToken(new Account(result.getString(AccountManager.KEY_ACCOUNT_NAME),
                                        result.getString(AccountManager.KEY_ACCOUNT_TYPE)),
                                authTokenType, getAuthTokenOptions, activity, callback, handler);
                    } catch (Exception e) {
                        // When the add failed or was cancelled, getResult throws, and the caller's
                        // callback gets the add future so it meets the same exception.
                        callback.run(added);
                    }
                }, handler);
    }

    /**
     * Lets a lambda make a binder call that throws checked exceptions such as RemoteException.
     */
    interface Call {
        void on(IAccountAuthenticator authenticator) throws Exception;
    }

    static class Request extends IAccountAuthenticatorResponse.Stub
            implements AccountManagerFuture<Bundle> {
        private final Activity activity;
        private final AccountManagerCallback<Bundle> callback;
        private final Handler handler;
        private Bundle result;
        private Exception error;
        private boolean done;

        Request(Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            this.activity = activity;
            this.callback = callback;
            // Without a handler, callbacks are posted to the main looper, so a test has to idle it
            // before they run.
            this.handler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
        }

        void run(Call call) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
            AuthenticatorService service = Robolectric.setupService(AuthenticatorService.class);
            try {
                call.on(IAccountAuthenticator.Stub.asInterface(
                        service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))));
            } catch (Exception e) {
                // An exception from the call completes the request with that error rather than
                // leaving it pending.
                finish(null, e);
            }
        }

        @Override
        public void onResult(Bundle bundle) {
            // An answer with KEY_INTENT needs the user: the intent is started from the caller's
            // activity and the request stays pending; with no activity the bundle itself becomes
            // the result.
            Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
            if (intent != null && activity != null) {
                activity.startActivity(intent);
            } else {
                finish(bundle, null);
            }
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            // A cancel code becomes OperationCanceledException and any other code
            // AuthenticatorException, which getResult rethrows.
            finish(null, code == AccountManager.ERROR_CODE_CANCELED
                    ? new OperationCanceledException(message) : new AuthenticatorException(message));
        }

        private void finish(Bundle bundle, Exception e) {
            result = bundle;
            error = e;
            done = true;
            if (callback != null) {
                // The callback is posted rather than called, so it runs on the handler's thread
                // after this call has returned.
                handler.post(() -> callback.run(this));
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancelling is not supported; the request always runs to its answer.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, AuthenticatorException {
            // A cancel is rethrown as it is; any other stored error is wrapped in
            // AuthenticatorException.
            if (error instanceof OperationCanceledException) {
                throw (OperationCanceledException) error;
            }
            if (error != null) {
                throw new AuthenticatorException(error);
            }
            // Before the request is done this returns null instead of blocking.
            return result;
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit)
                throws OperationCanceledException, AuthenticatorException {
            // The timeout is ignored; the current result is returned at once.
            return getResult();
        }
    }
}

/*
 * Base class for the login and sign-up fragments. It holds a LoginSignUpCallback that the host
 * sets, whose methods report a login or sign-up result or a switch to the other screen along with
 * the typed username and password.
 */
package com.dralalio.ui.fragment;

import android.os.Build;

import com.parse.ParseUser;
import com.dralalio.ui.activity.ParseLoginActivity;

public abstract class BaseLoginSignUpFragment extends BaseFragment {
    private LoginSignUpCallback loginSignUpCallback;

    public LoginSignUpCallback getLoginSignUpCallback() {
        return loginSignUpCallback;
    }

    public void setLoginSignUpCallback(LoginSignUpCallback loginSignUpCallback) {
        this.loginSignUpCallback = loginSignUpCallback;
    }

    /**
     * True when no activity is attached or it is already destroyed. Activity.isDestroyed exists
     * only from API 17 (JELLY_BEAN_MR1), so older devices use the method on ParseLoginActivity
     * instead, and the cast there throws if the host is any other activity.
     */
    protected boolean isActivityDestroyed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? (getActivity() == null || getActivity()
                .isDestroyed())
                : (getActivity() == null || ((ParseLoginActivity) getActivity()).isDestroyed());
    }

    public interface LoginSignUpCallback {

        void onLoginSuccess(ParseUser user);

        void onSignUpSuccess(ParseUser user);

        void onSwitchToLogin(String username, String password);

        void onSwitchToSignUp(String username, String password);
    }

}

/*
 * Shows a login form for a Parse user, with an optional unlock mode in which the email is fixed
 * and only the password is typed. newInstance packs the email, password and lock flag into
 * arguments; initValue reads them back, and initUI fills the fields and wires the three buttons.
 * Login runs validate() first, then disables the button and shows progress before
 * ParseUser.logInInBackground. The callback re-enables the button, hides progress, and then either
 * passes the user to the login/sign-up callback or shows an error.
 */
package com.dralalio.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.umeng.analytics.MobclickAgent;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.MemoryUtil;
import com.dralalio.utils.ToastUtil;

import ren.jun.suo.qiu.R;

/**
 * Fragment for Login of users.
 */
public class LoginFragment extends BaseLoginSignUpFragment {

    public static LoginFragment newInstance(String email, String password, boolean lockAccount) {
        // Without an email, a lock request cannot name the account, so it is reported through
        // crashOrLogError, but the fragment is still built.
        if (lockAccount && TextUtils.isEmpty(email)) {
            AppUtil.crashOrLogError("Invalid email address for locking an account");
        }
        Bundle args = new Bundle();
        // Empty strings are not stored, so initValue reads null for them and initUI leaves those
        // fields blank.
        if (!TextUtils.isEmpty(email)) {
            args.putString("keyEmail", email);
        }
        if (!TextUtils.isEmpty(password)) {
            args.putString("keyPassword", password);
        }
        // The flag is stored whether it is true or false, so initValue always finds it.
        args.putBoolean("lockAccount", lockAccount);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.tv_input_email)
    EditText editTextInputEmail;
    @BindView(R.id.tv_input_password)
    EditText editTextInputPassword;
    @BindView(R.id.btn_login)
    Button buttonLogin;
    @BindView(R.id.btn_signup)
    TextView tvSignUp;
    @BindView(R.id.btn_forget_password)
    TextView tvForgetPassword;
    @BindView(R.id.text_input_layout_email)
    TextInputLayout textInputLayoutEmail;
    @BindView(R.id.text_input_layout_password)
    TextInputLayout textInputLayoutPassword;

    private boolean lockAccount;
    private String email;
    private String password;

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initValue() {
        // Relies on arguments having been set, as newInstance does; a fragment created any other
        // way would have null arguments here.
        lockAccount = getArguments().getBoolean("lockAccount");
        email = getArguments().getString("keyEmail");
        password = getArguments().getString("keyPassword");
    }

    @Override
    protected void initUI() {
        setCustomTitle(R.string.login);

        // Error display is enabled up front so that validate() and the login callback can show
        // messages under the fields.
        textInputLayoutPassword.setErrorEnabled(true);
        textInputLayoutEmail.setErrorEnabled(true);
        if (!TextUtils.isEmpty(email)) {
            editTextInputEmail.setText(email);
        }
        if (!TextUtils.isEmpty(password)) {
            editTextInputPassword.setText(password);
        }
        buttonLogin.setOnClickListener(
                (view) -> {
                    login(view);
                }
        );

        tvSignUp.setOnClickListener(
                (view) -> {
                    signUp(view);
                }
        );

        tvForgetPassword.setOnClickListener(
                (view) -> {
                    forgetPassword(view);
                }
        );
        // Lock mode runs after the normal setup and overrides it: it replaces the title, disables
        // editing of the prefilled email, hides sign-up and moves focus to the password.
        if (lockAccount) {
            setCustomTitle(R.string.unlock_account);
            textInputLayoutEmail.setHint(getString(R.string.unlock_account));
            editTextInputEmail.setEnabled(false);
            tvSignUp.setVisibility(View.GONE);
            editTextInputPassword.requestFocus();
        }
    }

    final void forgetPassword(View view) {
        String email = editTextInputEmail.getText().toString();
        // This is the same email check as in validate(), but a failure is reported with a toast
        // instead of a field error.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // invalid email
            ToastUtil.showToast(R.string.invalid_email_address);
        } else {
            // send email
            ParseUser.requestPasswordResetInBackground(email, (parseException) -> {
                onPasswordResetResultCallback(parseException);
            });
        }
    }

    /**
     * A null exception means the reset request succeeded; otherwise the Parse message is shown
     * unchanged.
     */
    final void onPasswordResetResultCallback(ParseException parseException) {
        if (null == parseException) {
            ToastUtil.showToast(R.string.email_sent);
        } else {
            ToastUtil.showToast(parseException.getMessage());
        }
    }

    final void signUp(View view) {
        doSignUp();
    }
    
    private void doSignUp() {
        // Passes the typed email and password, which may be empty, so that the sign-up screen can
        // start from them.
        getLoginSignUpCallback().onSwitchToSignUp(editTextInputEmail.getText().toString(),
                editTextInputPassword.getText().toString());
    }

    public void login(View view) {
        // On failure only onLoginFailed runs, which re-enables the button; validate() has already
        // set the field errors.
        if (!validate()) {
            onLoginFailed();
        } else {
            // The button is disabled before the async call, so no second request can start until
            // onLoginCallback re-enables it.
            buttonLogin.setEnabled(false);
            showProgress(R.string.logining);

            String email = editTextInputEmail.getText().toString();
            String password = editTextInputPassword.getText().toString();

            login(email, password);
        }
    }

    private void login(String email, String password) {
        ParseUser.logInInBackground(email, password,
                (user, e) -> onLoginCallback(user, e));
    }

    final void onLoginCallback(ParseUser user, ParseException e) {
        // The callback can arrive after the activity is gone; returning early avoids touching
        // views, and in that case the button also stays disabled.
        if (isActivityDestroyed()) {
            return;
        }
        buttonLogin.setEnabled(true);
        hideProgress();
        // A returned user takes precedence over any exception; if neither is present, the generic
        // unknown-error toast is shown.
        if (user != null) {
            loginSuccess(user);
        } else if (e != null) {
            e.printStackTrace();
            int code = e.getCode();
            // 101: invalid login credentials
            if (code == ParseException.OBJECT_NOT_FOUND) {
                // This code is treated as a wrong password: the password field gets the error, and
                // its text is selected and focused for retyping.
                textInputLayoutPassword.setError(getResources().getString(R.string.invalid_password_current));
                editTextInputPassword.selectAll();
                editTextInputPassword.requestFocus();
                ToastUtil.showToast(R.string.invalid_password_current);
            } else {
                // Any other error code goes to crashOrLogError, and its message is shown.
                AppUtil.crashOrLogError(e);
                ToastUtil.showToast(e.getMessage());
            }
        } else {
            ToastUtil.showToast(R.string.unknown_error);
        }
    }

    private void loginSuccess(ParseUser user) {
        // store the auth token in memory
        MemoryUtil.getInstance().setAuthToken(user.getSessionToken());
        // Runs after the token is stored, so code reached through onLoginSuccess can already read
        // it from MemoryUtil.
        getLoginSignUpCallback().onLoginSuccess(user);

        // The analytics sign-in uses the user's email as the profile id.
        MobclickAgent.onProfileSignIn(user.getEmail());
    }

    @Override
    public void postOnLoadError() {
        // A load error reported by the base fragment ends the same way as a failed validation: the
        // button is enabled again.
        onLoginFailed();
    }

    public void onLoginFailed() {
        buttonLogin.setEnabled(true);
    }

    public boolean validate() {
        boolean valid = true;

        String email = editTextInputEmail.getText().toString();
        String password = editTextInputPassword.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            textInputLayoutEmail.setError(getResources().getString(R.string.invalid_email_address));
            valid = false;
        } else {
            textInputLayoutEmail.setError(null);
        }

        if (password.isEmpty() || password.length() < ConstantCopy.MINIMUM_PASSWORD_LENGTH) {
            textInputLayoutPassword.setError(getResources().getString(R.string.invalid_password));
            valid = false;
        } else {
            textInputLayoutPassword.setError(null);
        }
        return valid;
    }
}

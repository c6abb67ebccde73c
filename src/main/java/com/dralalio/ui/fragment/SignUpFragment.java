/*
 * Shows an email and password sign-up form and registers the user through Parse. newInstance
 * stores non-empty initial values as arguments, initValue reads them back, and initUI pre-fills
 * the fields and wires the buttons. signUp validates the fields, disables the button and starts a
 * background Parse sign-up. onSignUpCallback then hides progress, re-enables the button, and
 * either reports success to the login/sign-up callback or puts the Parse error on the email field
 * or in a toast.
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
import android.widget.Toast;

import butterknife.BindView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.ToastUtil;

import ren.jun.suo.qiu.R;

public class SignUpFragment extends BaseLoginSignUpFragment {

    /**
     * The bound fields are package-visible so that SignUpFragment$$ViewBinder can assign and clear
     * them.
     */
    @BindView(R.id.tv_input_password)
    EditText editTextInputPassword;
    @BindView(R.id.btn_signup)
    Button buttonSignUp;
    @BindView(R.id.link_login)
    TextView textViewLogin;
    @BindView(R.id.tv_input_email)
    EditText editTextEmail;
    @BindView(R.id.text_input_layout_email)
    TextInputLayout textInputLayoutEmail;
    @BindView(R.id.text_input_layout_password)
    TextInputLayout textInputLayoutPassword;
    private String email;
    private String password;

    public static SignUpFragment newInstance(String initialEmail, String initialPassword) {
        Bundle bundle = new Bundle();
        // Empty or null values are not put in the bundle, so initValue later reads null for them.
        if (!TextUtils.isEmpty(initialEmail)) {
            bundle.putString("keyEmail", initialEmail);

        }
        if (!TextUtils.isEmpty(initialPassword)) {
            bundle.putString("keyPassword", initialPassword);
        }

        SignUpFragment fragment = new SignUpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_signup;
    }

    @Override
    protected void initValue() {
        // Needs the arguments bundle that newInstance sets, because getArguments() is used without
        // a null check.
        this.email = getArguments().getString("keyEmail");
        this.password = getArguments().getString("keyPassword");
        setCustomTitle(R.string.sign_up);
    }


    @Override
    protected void initUI() {
        // Both layouts are enabled for errors up front, so that later setError calls from
        // validation and from the Parse callback can show text.
        textInputLayoutPassword.setErrorEnabled(true);
        textInputLayoutEmail.setErrorEnabled(true);

        if (!TextUtils.isEmpty(email)) {
            editTextEmail.setText(email);
        }
        if (!TextUtils.isEmpty(password)) {
            editTextInputPassword.setText(password);
        }

        buttonSignUp.setOnClickListener(view -> signUp(view));

        textViewLogin.setOnClickListener(view -> switchLogin(view));

        // When both AppUtil device checks hold, fixed test account values replace anything
        // pre-filled above.
        if (AppUtil.isTonyDevice()) {
            if (AppUtil.isPixel()) {
                editTextEmail.setText("tester.one@mail.example");
                editTextInputPassword.setText("TEST_PASSWORD_PLACEHOLDER");
            } else {
                editTextEmail.setText("tester.two@mail.example");
                editTextInputPassword.setText("TEST_PASSWORD_PLACEHOLDER");
            }

        }


    }

    void switchLogin(View v) {
        // Passes the current field text on so that the login form can start with the same values.
        getLoginSignUpCallback().onSwitchToLogin(editTextEmail.getText().toString(), editTextInputPassword.getText().toString());
    }

    public void signUp(View v) {
        if (!validate()) {
            onSignUpFailed();
        } else {
            // Stays disabled until onSignUpCallback or onSignUpFailed turns it back on, which
            // blocks repeated submissions while a request is running.
            buttonSignUp.setEnabled(false);

            String email = editTextEmail.getText().toString();
            String password = editTextInputPassword.getText().toString();

            // The invite code is always null from this path, so inviterCode is never set here.
            sign(null, email, password);
        }
    }

    private void sign(String inviteCode, String email, String password) {
        ParseUser parseUser = new ParseUser();
        // The email is used as both the username and the email. A taken email can therefore come
        // back as USERNAME_TAKEN or as EMAIL_TAKEN, and both are handled below.
        parseUser.setUsername(email);
        parseUser.setPassword(password);
        parseUser.setEmail(email);

        if (!TextUtils.isEmpty(inviteCode)) {
            parseUser.put("inviterCode", inviteCode);
        }
        parseUser.put("deviceId", AppUtil.getUUID());

        showProgress(R.string.signuping);
        parseUser.signUpInBackground(new SignUpCallback() {
            public void done(ParseException e) {
                onSignUpCallback(e);
            }
        });
    }

    final void onSignUpCallback(ParseException e) {
        // If the activity is already destroyed, no view is touched. Progress and the button are
        // then left as they were.
        if (!isActivityDestroyed()) {
            hideProgress();
            buttonSignUp.setEnabled(true);
            if (e == null) {

                // A null exception means success, and the signed-up user is read back as
                // ParseUser's current user.
                getLoginSignUpCallback().onSignUpSuccess(ParseUser.getCurrentUser());
            } else {
                switch (e.getCode()) {
                    case ParseException.INVALID_EMAIL_ADDRESS:
                        textInputLayoutEmail.setError(getString(R.string.invalid_email_address));
                        break;
                    case ParseException.USERNAME_TAKEN:
                        ToastUtil.showToast(R.string.email_taken_short);
                        textInputLayoutEmail.setError(getString(R.string.username_taken));
                        break;
                    case ParseException.EMAIL_TAKEN:
                        textInputLayoutEmail.setError(getString(R.string.email_address_taken));
                        ToastUtil.showToast(R.string.email_taken_short);
                        break;
                    // Other error codes show the server's message. Progress and the button were
                    // already restored above.
                    default:
                        ToastUtil.showDebugToast("SignUpFragment:::onSignUpCallback ::: unknown error");
                        ToastUtil.showToast(e.getMessage());

                }
            }
        }

    }

    @Override
    public void postOnLoadError() {
        // A load error takes the same path as a failed validation: a long toast, and the button
        // enabled again.
        onSignUpFailed();
    }

    public void onSignUpFailed() {
        Toast.makeText(getActivity(), "Sign in failed or refresh failed", Toast.LENGTH_LONG).show();
        buttonSignUp.setEnabled(true);
    }

    /**
     * Checks both fields in one pass so that both errors show together. The password length must
     * be 6 to 10 inclusive: "abc12" fails, "abc123" passes, and 11 characters fail. The email must be
     * non-empty and match Patterns.EMAIL_ADDRESS.
     */
    public boolean validate() {
        boolean valid = true;

        String email = editTextEmail.getText().toString();
        String password = editTextInputPassword.getText().toString();

        // The email error goes on its TextInputLayout, while the password error below goes on the
        // EditText itself.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            textInputLayoutEmail.setError("enter a valid email address");
            valid = false;
        } else {
            textInputLayoutEmail.setError(null);
        }

        if (password.isEmpty()
                || password.length() < ConstantCopy.MINIMUM_PASSWORD_LENGTH
                || password.length() > 10) {
            editTextInputPassword.setError("between 6 and 10 alphanumeric characters");
            valid = false;
        } else {
            editTextInputPassword.setError(null);
        }

        return valid;
    }

}

/*
 * Lets the signed-in user change their Parse password or request a reset email. A click on the
 * change button runs validation, then logs in again with the user's email and the entered current
 * password. Only after that login succeeds does it save the new password and store the resulting
 * session token. The asynchronous steps share one progress dialog field: each flow shows the
 * dialog before its request, and its callbacks dismiss it. The forget button sends a password
 * reset email unless the account is marked third-party.
 */
package com.dralalio.ui.activity;

import android.accounts.AccountManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SaveCallback;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.others.SettingsHelper;
import com.dralalio.utils.LogUtil;
import com.dralalio.utils.MemoryUtil;
import com.dralalio.utils.StringUtils;
import com.dralalio.utils.ToastUtil;
import com.dralalio.utils.UtilException;

import ren.jun.suo.qiu.R;

public class AccountChangePasswordActivity extends BaseAppCompatActivity {

    /**
     * Replaced each time showUpdateDialog runs; it stays null until the first dialog is shown,
     * which dismissProgressDialog tolerates.
     */
    private MaterialDialog progressDialog;

    @BindView(R.id.et_password_current)
    EditText etPasswordCurrent;

    @BindView(R.id.et_password_new)
    EditText etPasswordNew;

    @BindView(R.id.et_password_confirm)
    EditText etPasswordConfirm;

    @BindView(R.id.text_input_layout_password_current)
    TextInputLayout textInputLayoutPasswordCurrent;

    @BindView(R.id.text_input_layout_password_new)
    TextInputLayout textInputLayoutPasswordNew;

    @BindView(R.id.text_input_layout_password_confirm)
    TextInputLayout textInputLayoutPasswordConfirm;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_password_change;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and click handlers through the generated binder; the returned
        // unbinder is not kept.
        ButterKnife.bind(this);
    }


    @Override
    protected void init() {
    }

    /**
     * Called only from the login callback once the current password has been confirmed, and it
     * reads the new password straight from the field rather than taking the validated value as a
     * parameter.
     */
    public void doChangePassword() {

        ParseUser.getCurrentUser().setPassword(etPasswordNew.getText().toString());
        ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The dialog opened in doCheckCurrentPassword stays up through both the login and
                // the save, and it is closed here whatever the outcome.
                dismissProgressDialog();
                if (e == null) {
                    onUpdatePasswordSuccess();
                }else{
                    UtilException.handleParseException(e);
                }
            }
        });
    }

    /**
     * Reads the session token after the save and writes it both to the in-memory holder and to
     * AccountManager under the FULL_ACCESS token type, so both hold the same value, then confirms
     * and closes the screen.
     */
    private void onUpdatePasswordSuccess(){
        //update auth token
            String sessionToken = ParseUser.getCurrentUser().getSessionToken();
            MemoryUtil.getInstance().setAuthToken(sessionToken);
            AccountManager am = AccountManager.get(this);
            am.setAuthToken(MemoryUtil.getInstance().getAccount(), "FULL_ACCESS", sessionToken);

        ToastUtil.getInstance().show(R.string.change_password_success);
        finish();
    }

    private void doCheckCurrentPassword(String passwordString){
        showUpdateDialog(getString(R.string.changing_password_success));
        LogUtil.v("PasswordChangeActivity", ":::doCheckCurrentPassword");
        LogUtil.v("PasswordChangeActivity", ":::doCheckCurrentPassword:email:"+ParseUser.getCurrentUser().getEmail());
        // Logging in again with the stored email and the typed current password is how the current
        // password gets checked; on failure that field is cleared and shows its error.
        ParseUser.logInInBackground(ParseUser.getCurrentUser().getEmail(), passwordString, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                if (e == null) {
                    doChangePassword();

                } else {

                    dismissProgressDialog();
                    invalidCurrentPassword();
                }
            }
        });
    }

    private void dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    private void showUpdateDialog(String content){
        // Not cancelable, so only a callback that calls dismissProgressDialog can close it.
        progressDialog = new MaterialDialog.Builder(AccountChangePasswordActivity.this)
                .title(R.string.processing)
                .content(content)
                .backgroundColor(getResources().getColor(R.color.primary_background))
                .progress(true, 100)
                .cancelable(false)
                .show();
    }

    @OnClick(R.id.btn_forget_password)
    public void forgetPassword( View v){
        // For third-party accounts the click does nothing at all, with no dialog and no message.
        if(!SettingsHelper.getInstance().isThirdPartyAccount()){
            showUpdateDialog(getString(R.string.sending_recovery_email));
            ParseUser.requestPasswordResetInBackground(ParseUser.getCurrentUser().getEmail(), new RequestPasswordResetCallback() {
                @Override
                public void done(ParseException e) {
                    dismissProgressDialog();
                    if(e != null){
                        ToastUtil.showToast(e.getMessage());
                    }else {
                        ToastUtil.showToast(R.string.email_sent);
                    }
                }
            });
        }
    }


    @OnClick(R.id.btn_change_password)
    public void doChangePassword( View v ){

        String passwordCurrentString = etPasswordCurrent.getText().toString();
        String passwordString = etPasswordNew.getText().toString();
        String passwordConfirmString = etPasswordConfirm.getText().toString();

        // All three checks run even after one fails, so every invalid field gets its error on the
        // same click.
        boolean valid = true;

        // An empty current password passes this check and goes on to the login attempt; only a
        // non-empty one shorter than the minimum is rejected here.
        if( !StringUtils.isEmpty(passwordCurrentString) && passwordCurrentString.length()<ConstantCopy.MINIMUM_PASSWORD_LENGTH ){
           invalidCurrentPassword();
           valid = false;
        }

        if( StringUtils.isEmpty(passwordString) || passwordString.length()<ConstantCopy.MINIMUM_PASSWORD_LENGTH ){

            etPasswordNew.setText("");
            textInputLayoutPasswordNew.setError(getString(R.string.invalid_password));
            valid = false;
        }

        if( StringUtils.isEmpty(passwordConfirmString) || passwordConfirmString.length()<ConstantCopy.MINIMUM_PASSWORD_LENGTH ){

            etPasswordConfirm.setText("");
            textInputLayoutPasswordConfirm.setError(getString(R.string.invalid_password));
            valid = false;
        }else {

            // Reached only when the confirmation is long enough. For example, if the new password
            // is "secret12" and the confirmation is "secret13", both long enough, they differ, so
            // the confirmation is cleared with the inconsistency error while the new password is
            // kept.
            if( !StringUtils.isEqual(passwordString, passwordConfirmString) ){

                etPasswordConfirm.setText("");
                textInputLayoutPasswordConfirm.setError(getString(R.string.password_inconsistent));
                valid = false;
            }
        }

        if(valid){
            doCheckCurrentPassword(passwordCurrentString);
        }
    }

    private void invalidCurrentPassword(){
        // Clearing the field and moving focus to it lets the user retype at once.
        etPasswordCurrent.setText("");
        textInputLayoutPasswordCurrent.setError(getString(R.string.invalid_password_current));
        etPasswordCurrent.requestFocus();
    }

}

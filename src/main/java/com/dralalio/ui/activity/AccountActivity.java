/*
 * Shows the signed-in Parse user's email and verification state, and handles the logout and
 * password-change taps. Logout goes through a confirm dialog, then an AsyncTask. The task runs
 * AppUtil.preLogout off the main thread behind a non-cancelable spinner, then calls
 * AppUtil.logoutAccount back on the main thread. Password change is refused for one fixed official
 * address and for third-party accounts; otherwise it opens AccountChangePasswordActivity for a
 * result.
 */
package com.dralalio.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseUser;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.others.SettingsHelper;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.StringUtils;

import hugo.weaving.DebugLog;

import ren.jun.suo.qiu.R;

public class AccountActivity extends BaseAppCompatActivity {

    @BindView(R.id.tv_email_address)
    TextView tvEmailAddress;

    @BindView(R.id.tv_email_verified)
    TextView tvEmailVerified;

    @Override
    protected void init() {
        // Both lines call getCurrentUser without a null check, so this screen requires a logged-in
        // user.
        tvEmailAddress.setText(getEmailContent(ParseUser.getCurrentUser()));
        // getBoolean returns false when emailVerified is missing, so such a user is shown as
        // unverified.
        tvEmailVerified.setText(ParseUser.getCurrentUser().getBoolean("emailVerified") ? R.string.verified : R.string.unverified);
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_account_center;
    }

    @OnClick(R.id.ll_logout_layout)
    public void confirmLogout() {
        // Building the dialog is wrapped so that any exception while showing it is only printed,
        // and the tap then does nothing.
        try {
            new MaterialDialog.Builder(this)
                    .title(R.string.sweet_note)
                    .backgroundColor(getResources().getColor(R.color.primary_background))
                    .content(R.string.sure_to_logout)
                    .positiveText(R.string.ok)
                    .onPositive((dialog, which) -> doLogout())
                    .negativeText(R.string.no)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.account_info)
    public void sendEmailVerification() {
    }

    private class LogoutTask extends AsyncTask<Void, Void, Void> {

        @Override
        @DebugLog
        protected Void doInBackground(Void... params) {
            // If the task was cancelled before it ran, preLogout is skipped. AsyncTask also skips
            // onPostExecute for a cancelled task, so no logoutAccount call follows.
            if (!isCancelled()) AppUtil.preLogout();
            return null;
        }

        private ProgressDialog logoutProgressDialog;

        @Override
        protected void onPreExecute() {
            logoutProgressDialog = new ProgressDialog(AccountActivity.this);
            logoutProgressDialog.setMessage(AccountActivity.this.getResources().getString(R.string.logout));
            logoutProgressDialog.setIndeterminate(true);
            logoutProgressDialog.setTitle(R.string.logout);
            logoutProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Non-cancelable so the user cannot dismiss the spinner and keep using the screen
            // while preLogout runs.
            logoutProgressDialog.setCancelable(false);
            logoutProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground returns; the spinner is dismissed
            // first, then logoutAccount receives this activity.
            logoutProgressDialog.dismiss();
            AppUtil.logoutAccount(AccountActivity.this);
        }
    }

    private void doLogout() {
        new LogoutTask().execute();
    }


    @OnClick(R.id.ll_password_layout)
    public void changePassword(View view) {
        // The official-address check runs before the third-party check, so that account always
        // gets its own refusal message even if it is also third-party.
        if (StringUtils.isEqual(ParseUser.getCurrentUser().getEmail(), "official@account.example")) {
            handlePublicAccount();
        } else if (SettingsHelper.getInstance().isThirdPartyAccount()) {
            new MaterialDialog.Builder(AccountActivity.this)
                    .title(R.string.sweet_note)
                    .backgroundColor(getResources().getColor(R.color.primary_background))
                    .content(R.string.third_party_account_password)
                    .positiveText(R.string.ok)
                    .show();

        } else {
            Intent intent = new Intent(AccountActivity.this, AccountChangePasswordActivity.class);
            // The activity is started for a result under ConstantCopy.REQ_CHANGE_PASSWORD, so any
            // result comes back tagged with that request code.
            startActivityForResult(intent, ConstantCopy.REQ_CHANGE_PASSWORD);
        }

    }

    private void handlePublicAccount() {
        new MaterialDialog.Builder(AccountActivity.this)
                .title(R.string.sweet_note)
                .backgroundColor(getResources().getColor(R.color.primary_background))
                .content(R.string.you_can_not_change_official_account)
                .positiveText(R.string.ok)
                .show();
    }

    private String getEmailContent (ParseUser currentUser){
        // Third-party accounts show a fixed string instead of an email, the same condition that
        // blocks the password change in changePassword.
        if( SettingsHelper.getInstance().isThirdPartyAccount() ){
            return  getResources().getString(R.string.third_party_account_email);
        }else{
            return currentUser.getEmail();
        }


    }

}

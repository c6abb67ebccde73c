/*
 * Drives the app under Robolectric from its manifest launch through the splash to the log-in,
 * main, account and change-password screens. It checks each account task both on screen and on the
 * local Parse server. The helpers chain: logInScreen() waits out the splash, fill() and click()
 * work a form, mainScreenAfter() waits for the main screen, and accountScreen() opens the account
 * page. The tests read process-wide state: the current ParseUser, the AccountManager through
 * HostAccountManager, the latest toast and the latest dialog. Each test makes its own user with a
 * fresh address from Host.newEmail().
 */
package com.dralalio;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dralalio.model.LocalCategory;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.testing.Host;
import com.dralalio.testing.HostAccountManager;
import com.dralalio.ui.activity.AccountActivity;
import com.dralalio.ui.activity.AccountChangePasswordActivity;
import com.dralalio.ui.activity.MainActivity;
import com.dralalio.ui.activity.ParseLoginActivity;
import com.dralalio.ui.activity.SplashActivity;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ren.jun.suo.qiu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, log-in, password reset, account screen, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    private static ParseLoginActivity logInScreen() throws Exception {
        Host.launchApp();
        // The 100 ms past the splash delay lets the splash's delayed step run before the next
        // activity is looked for.
        Host.idle(SplashActivity.SLEEP_TIME_IN_MILLI_SECONDS + 100);
        return Host.follow(ParseLoginActivity.class);
    }

    /**
     * Empty strings are allowed; the reset tests pass an empty password.
     */
    private static void fill(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.tv_input_email)).setText(email);
        ((EditText) activity.findViewById(R.id.tv_input_password)).setText(password);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after each click lets the work the click posted run before the caller checks the
        // screen.
        Host.idle(0);
    }

    private static CharSequence error(Activity activity, int id) {
        // Null when the field shows no error, which the assertNull checks rely on.
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    /** After a log-in or sign-up the splash's account request completes and opens the main screen. */
    private static MainActivity mainScreenAfter(ParseLoginActivity login) {
        // The wait is tied to the log-in screen finishing, not to a fixed delay; the main screen
        // is followed only after that plus 100 ms.
        Host.waitFor("the account stored", login::isFinishing);
        Host.idle(100);
        MainActivity main = Host.follow(MainActivity.class);
        Host.waitFor("the main screen loaded", () -> !main.findViewById(R.id.tv_empty_content_1).isShown());
        return main;
    }

    private static MainActivity logIn(ParseLoginActivity login, String email, String password) {
        fill(login, email, password);
        click(login, R.id.btn_login);
        return mainScreenAfter(login);
    }

    /**
     * performIdentifierAction runs the drawer item's handler without opening the drawer.
     */
    private static AccountActivity accountScreen(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_account, 0);
        return Host.follow(AccountActivity.class);
    }

    private static String storedToken(String email) {
        AccountManager accounts = AccountManager.get(Host.app());
        // Account type and token type must match what the app stores; peekAuthToken returns the
        // cached token or null and never prompts.
        return accounts.peekAuthToken(new Account(email, "ren.jun.suo.qiu"), "FULL_ACCESS");
    }

    private static void waitForToast(int text) {
        String expected = Host.app().getString(text);
        // Only the latest toast is compared, so an earlier toast with the same text meets the wait
        // at once.
        Host.waitFor(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The mails the server's stand-in mail adapter recorded for this address. */
    private static int mailsTo(String email) throws Exception {
        // The leading slash in "/mails" replaces the server URL's path, keeping its scheme, host
        // and port.
        URL url = new URL(new URL(Host.app().getString(R.string.parse_server_url)), "/mails");
        try (InputStream in = url.openStream()) {
            JSONArray mails = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            int count = 0;
            for (int i = 0; i < mails.length(); i++) {
                JSONObject mail = mails.getJSONObject(i);
                // Only reset mails to this address count, and they add up within a test: one
                // request gives 1, a second gives 2.
                if (email.equals(mail.getString("to")) && mail.getString("text").contains("request_password_reset")) {
                    count++;
                }
            }
            return count;
        }
    }

    private static void passwords(Activity change, String current, String next, String confirm) {
        ((EditText) change.findViewById(R.id.et_password_current)).setText(current);
        ((EditText) change.findViewById(R.id.et_password_new)).setText(next);
        ((EditText) change.findViewById(R.id.et_password_confirm)).setText(confirm);
        // All three fields are set before a single tap, so each call is one submission.
        click(change, R.id.btn_change_password);
    }

    private static int rows(Uri table) {
        try (Cursor cursor = Host.app().getContentResolver().query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void signUpCreatesTheUserStoresTheAccountAndOpensTheMainScreen() throws Exception {
        ParseLoginActivity login = logInScreen();
        // The first tap puts the form in sign-up mode; only the second, after filling, submits it.
        click(login, R.id.btn_signup);
        String email = Host.newEmail();
        fill(login, email, "secret1");
        Host.screen(login, "sign-up");
        click(login, R.id.btn_signup);
        mainScreenAfter(login);

        // Logging in on the server with the chosen password proves the user was created with it.
        // The stored token must equal the app's session token.
        JSONObject user = Host.server("GET", "/login?username=" + email + "&password=secret1", null);
        assertEquals(email, user.getString("email"));
        assertEquals(ParseUser.getCurrentUser().getSessionToken(), storedToken(email));
    }

    @Test
    public void signUpRefusesAShortPasswordAndATakenEmail() throws Exception {
        String email = Host.newEmail();
        Host.newUser(email, "secret1");
        ParseLoginActivity login = logInScreen();
        click(login, R.id.btn_signup);

        fill(login, email, "abc12");
        click(login, R.id.btn_signup);
        // "abc12" has five characters, one short of six, so the check fails locally and the
        // enabled button shows no request went out.
        assertEquals("between 6 and 10 alphanumeric characters",
                ((EditText) login.findViewById(R.id.tv_input_password)).getError().toString());
        assertTrue("no request sent", login.findViewById(R.id.btn_signup).isEnabled());

        fill(login, email, "secret2");
        click(login, R.id.btn_signup);
        // The taken address is refused by the server, so the test waits for the error. The error
        // must land on the email field only, with a toast, the screen still open and no stored
        // account.
        Host.waitFor("the server's answer", () -> error(login, R.id.text_input_layout_email) != null);
        assertEquals(login.getString(R.string.username_taken), error(login, R.id.text_input_layout_email).toString());
        assertNull(error(login, R.id.text_input_layout_password));
        assertEquals(login.getString(R.string.email_taken_short), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(0, AccountManager.get(login).getAccounts().length);

        fill(login, Host.newEmail(), "secret2"); // another address: the error goes with the check
        click(login, R.id.btn_signup);
        assertNull(error(login, R.id.text_input_layout_email));
        mainScreenAfter(login);
    }

    @Test
    public void logInWithTheRightPasswordOpensTheMainScreen() throws Exception {
        String email = Host.newEmail();
        Host.newUser(email, "secret1");
        MainActivity main = logIn(logInScreen(), email, "secret1");
        Host.screen(main, "log-in-main");
        assertEquals(email, ParseUser.getCurrentUser().getEmail());
        assertEquals(ParseUser.getCurrentUser().getSessionToken(), storedToken(email));
    }

    @Test
    public void logInChecksItsFieldsAndShowsAWrongPassword() throws Exception {
        String email = Host.newEmail();
        Host.newUser(email, "secret1");
        ParseLoginActivity login = logInScreen();

        // With both fields empty, each gets its own error and nothing is sent.
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.invalid_email_address), error(login, R.id.text_input_layout_email));
        assertEquals(login.getString(R.string.invalid_password), error(login, R.id.text_input_layout_password));
        // A valid address with a five-character password clears the email error but keeps the
        // password one.
        fill(login, email, "abc12");
        click(login, R.id.btn_login);
        assertNull(error(login, R.id.text_input_layout_email));
        assertEquals(login.getString(R.string.invalid_password), error(login, R.id.text_input_layout_password));
        assertTrue("no request sent", login.findViewById(R.id.btn_login).isEnabled());

        fill(login, email, "wrong12");
        click(login, R.id.btn_login);
        // A well-formed wrong password reaches the server. Its refusal shows as a toast and as the
        // password error, and the screen stays open.
        waitForToast(R.string.invalid_password_current);
        Host.screen(login, "log-in-wrong-password");
        assertEquals(login.getString(R.string.invalid_password_current), error(login, R.id.text_input_layout_password));
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordResetMailFromTheLogInAndChangePasswordScreens() throws Exception {
        String email = Host.newEmail();
        Host.newUser(email, "secret1");
        ParseLoginActivity login = logInScreen();
        // "no-address" fails the email check, so the reset is refused with a toast. The empty
        // password does not matter, as a reset needs only the address.
        fill(login, "no-address", "");
        click(login, R.id.btn_forget_password);
        assertEquals(login.getString(R.string.invalid_email_address), ShadowToast.getTextOfLatestToast());

        fill(login, email, "");
        click(login, R.id.btn_forget_password);
        waitForToast(R.string.email_sent);
        assertEquals(1, mailsTo(email));

        MainActivity main = logIn(login, email, "secret1");
        click(accountScreen(main), R.id.ll_password_layout);
        AccountChangePasswordActivity change = Host.follow(AccountChangePasswordActivity.class);
        // Cleared so the next wait cannot be met by the first reset's identical toast.
        ShadowToast.reset();
        click(change, R.id.btn_forget_password);
        waitForToast(R.string.email_sent);
        assertEquals(2, mailsTo(email));
    }

    @Test
    public void accountScreenShowsTheEmailAndChangesThePassword() throws Exception {
        String email = Host.newEmail();
        Host.newUser(email, "secret1");
        AccountActivity account = accountScreen(logIn(logInScreen(), email, "secret1"));
        // Host.screen returns the visible text; a newly made user shows as unverified.
        String shown = Host.screen(account, "account");
        assertTrue(shown, shown.contains(email) && shown.contains(account.getString(R.string.unverified)));

        click(account, R.id.ll_password_layout);
        AccountChangePasswordActivity change = Host.follow(AccountChangePasswordActivity.class);
        // Matching six-character passwords pass the local checks; success shows a toast and closes
        // the screen.
        passwords(change, "secret1", "secret2", "secret2");
        waitForToast(R.string.change_password_success);
        assertTrue(change.isFinishing());
        assertEquals(email, Host.server("GET", "/login?username=" + email + "&password=secret2", null).getString("email"));
        // After the change, the stored token still equals the current session token.
        assertEquals(ParseUser.getCurrentUser().getSessionToken(), storedToken(email));
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPasswordAndUnequalNewOnes() throws Exception {
        String email = Host.newEmail();
        Host.newUser(email, "secret1");
        click(accountScreen(logIn(logInScreen(), email, "secret1")), R.id.ll_password_layout);
        AccountChangePasswordActivity change = Host.follow(AccountChangePasswordActivity.class);

        // Keeping the latest dialog before the bad submissions lets assertSame show neither opened
        // one, so no request was sent.
        Dialog before = ShadowDialog.getLatestDialog();
        passwords(change, "secret1", "secret2", "secret3");
        // Unequal new passwords are caught on the confirm field, and five-character ones on the
        // new field.
        assertEquals(change.getString(R.string.password_inconsistent), error(change, R.id.text_input_layout_password_confirm));
        passwords(change, "secret1", "abc12", "abc12");
        assertEquals(change.getString(R.string.invalid_password), error(change, R.id.text_input_layout_password_new));
        assertSame("no request sent", before, ShadowDialog.getLatestDialog());

        passwords(change, "wrong12", "secret2", "secret2");
        // A wrong current password passes the local checks and is refused by the server;
        // afterwards the old password still logs in.
        Host.waitFor("the server's answer", () -> error(change, R.id.text_input_layout_password_current) != null);
        assertEquals(change.getString(R.string.invalid_password_current), error(change, R.id.text_input_layout_password_current));
        assertFalse(change.isFinishing());
        assertEquals(email, Host.server("GET", "/login?username=" + email + "&password=secret1", null).getString("email"));
    }

    @Test
    public void logOutClearsTheAccountAndLocalDataAndReturnsToLogIn() throws Exception {
        String email = Host.newEmail();
        Host.newUser(email, "secret1");
        MainActivity main = logIn(logInScreen(), email, "secret1");
        Account account = new Account(email, "ren.jun.suo.qiu");
        String authority = "ren.jun.suo.qiu.category.provider";
        // After log-in, one periodic sync is registered on the category provider and both local
        // tables hold rows.
        assertEquals(1, ContentResolver.getPeriodicSyncs(account, authority).size());
        assertTrue(rows(LocalCategory.CONTENT_URI) > 0 && rows(ParseResourceBean.CONTENT_URI) > 0);

        // The Parse local data directory sits beside the cache directory in the app's data
        // directory.
        File parseData = new File(main.getCacheDir().getParentFile(), "app_Parse");
        assertTrue(parseData.exists());
        click(accountScreen(main), R.id.ll_logout_layout);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Log-out ends by starting MainActivity; the test waits for that start request rather than
        // a fixed delay.
        Host.waitFor("log-out", () -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // As the system does, the running singleTop MainActivity gets it in onNewIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, main.getPackageManager().getActivityInfo(toMain.getComponent(), 0).launchMode);
        main.onNewIntent(toMain);
        Host.idle(0);
        // Handling the intent finishes the main screen and starts the splash, which leads back to
        // log-in after its delay.
        assertTrue(main.isFinishing());
        Host.follow(SplashActivity.class);
        Host.idle(SplashActivity.SLEEP_TIME_IN_MILLI_SECONDS + 100);
        ParseLoginActivity login = Host.follow(ParseLoginActivity.class);
        String shown = Host.screen(login, "logged-out");
        assertTrue(shown, shown.contains(main.getString(R.string.forget_password)));

        // Log-out must remove the account, its periodic sync, every local row and the Parse data
        // directory.
        assertEquals(0, AccountManager.get(main).getAccounts().length);
        assertEquals(0, ContentResolver.getPeriodicSyncs(account, authority).size());
        assertEquals(0, rows(LocalCategory.CONTENT_URI) + rows(ParseResourceBean.CONTENT_URI));
        assertFalse(parseData.exists());

        // The same user can log in again, and the new session's token is stored.
        logIn(login, email, "secret1");
        assertEquals(ParseUser.getCurrentUser().getSessionToken(), storedToken(email));
    }
}

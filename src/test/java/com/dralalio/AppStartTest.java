/*
 * Checks how a launch from the manifest ends after the splash: at log-in when no account is
 * stored, and at the main screen when one is. Both tests use the local server and
 * HostAccountManager, and wait the splash delay plus 100 ms before following the next activity.
 */
package com.dralalio;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.dralalio.testing.Host;
import com.dralalio.testing.HostAccountManager;
import com.dralalio.utils.MemoryUtil;
import com.dralalio.ui.activity.MainActivity;
import com.dralalio.ui.activity.OFashionApplication;
import com.dralalio.ui.activity.ParseLoginActivity;
import com.dralalio.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ren.jun.suo.qiu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app starts from its manifest; without an account the authenticator opens log-in, with one the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsAtLogInWithoutAnAccount() throws Exception {
        Activity splash = Host.launchApp();
        assertEquals(SplashActivity.class, splash.getClass());
        // The REST client must exist as soon as the application has started.
        assertNotNull(OFashionApplication.getInstance().getRestClient());
        Host.screen(splash, "splash");

        Host.idle(SplashActivity.SLEEP_TIME_IN_MILLI_SECONDS + 100);
        ParseLoginActivity login = Host.follow(ParseLoginActivity.class);
        String shown = Host.screen(login, "start");
        assertTrue(shown, shown.contains(login.getString(R.string.login)));
        // No account is stored just by reaching the log-in screen.
        assertEquals(0, AccountManager.get(login).getAccounts().length);
    }

    @Test
    public void opensTheMainScreenWithAStoredAccount() throws Exception {
        String email = Host.newEmail();
        // The session token from the server's sign-up reply is stored with the account before
        // launch, so the app starts logged in.
        String token = Host.newUser(email, "secret1").getString("sessionToken");
        Account account = Host.storeAccount(email, token);

        Host.launchApp();
        Host.idle(SplashActivity.SLEEP_TIME_IN_MILLI_SECONDS + 100);
        MainActivity main = Host.follow(MainActivity.class);
        Host.waitFor("the main screen loaded", () -> !main.findViewById(R.id.tv_empty_content_1).isShown());
        Host.screen(main, "start-account");
        // After start-up, MemoryUtil holds exactly the stored account and its token.
        assertEquals(account, MemoryUtil.getInstance().getAccount());
        assertEquals(token, MemoryUtil.getInstance().getAuthToken());
    }
}

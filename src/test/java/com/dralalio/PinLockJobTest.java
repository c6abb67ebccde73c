/*
 * Drives the PIN lock through the app's own screens under Robolectric and checks both what the
 * screens do and the Pincode record stored in the account. Each test begins on the main screen the
 * splash hands over to and sets a PIN through the manage and PIN screens. It then sends the main
 * screen to the background for a chosen time and looks in the app's started-activity queue for an
 * unlock screen on return. Widgets on the PIN screen are found by type, and teardown stores an
 * empty Pincode so the lock, which outlives a test, starts clean.
 */
package com.dralalio;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalio.model.Pincode;
import com.dralalio.testing.Host;
import com.dralalio.testing.HostAccountManager;
import com.dralalio.ui.activity.AnyCopyAppLockImpl;
import com.dralalio.ui.activity.CustomPinActivity;
import com.dralalio.ui.activity.MainActivity;
import com.dralalio.ui.activity.ParseLoginActivity;
import com.dralalio.ui.activity.PinIntervalActivity;
import com.dralalio.ui.activity.PinManageActivity;
import com.dralalio.ui.activity.SplashActivity;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ren.jun.suo.qiu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set, change and clear the PIN and its interval; the PIN asked after the interval. */
@RunWith(RobolectricTestRunner.class)
// The lock reads the wall clock; instrumented, it runs with the main looper's clock (Host.idle).
@Config(shadows = HostAccountManager.class,
        instrumentedPackages = "com.dralalio.ui.activity.AnyCopyAppLockImpl")
public class PinLockJobTest {
    private Account account;
    private ActivityController<MainActivity> main;

    @Before
    public void startSignedIn() throws Exception {
        account = Host.signIn();
        Host.launchApp();
        // Idling 100 ms past the splash's sleep lets its delayed start of the main screen fire;
        // that intent is then taken from the queue and built through create, start and resume.
        Host.idle(SplashActivity.SLEEP_TIME_IN_MILLI_SECONDS + 100);
        main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(Host.app()).getNextStartedActivity()).setup();
    }

    /** The lock is a process-wide singleton: no PIN set here is left to the next test. */
    @After
    public void leaveNoPin() {
        // Runs after a failing test too, so a half-set PIN or a raised try count never carries
        // over.
        AnyCopyAppLockImpl.getInstance().updatePincodeForAccount(new Pincode());
    }

    /** The Pincode record stored in the account's user data. */
    private JSONObject stored() throws Exception {
        return new JSONObject(AccountManager.get(Host.app()).getUserData(account, "ren.jun.suo.qiu"));
    }

    /**
     * Pre-order search: the view itself is tested before its children, and the first match in
     * child order wins; returns null when nothing under the view has the type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types each PIN into the PIN screen and confirms it. */
    private static CustomPinActivity enter(CustomPinActivity screen, String... pins) {
        View root = screen.getWindow().getDecorView();
        for (String pin : pins) {
            // The first text field and first button are taken as the input and its confirm; each
            // string is one confirmed entry, so setting passes the PIN twice and changing passes
            // old, new, new.
            find(root, EditText.class).setText(pin);
            find(root, Button.class).performClick();
        }
        return screen;
    }

    private PinManageActivity openPinManage() {
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_security, 0);
        return Host.follow(PinManageActivity.class);
    }

    private void setPin(String pin) {
        openPinManage().findViewById(R.id.tv_pin_toggle).performClick();
        CustomPinActivity screen = enter(Host.follow(CustomPinActivity.class), pin, pin);
        // A stored PIN shows as a finished screen with RESULT_OK, after which the record's status
        // reads 1.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The main screen goes to the background and comes back after the given time. */
    private void leaveAndResumeAfter(long millis) {
        // The idle moves the main looper clock, which the instrumented lock reads as wall time, so
        // the gap counts as time away when the screen is restarted.
        main.pause().stop();
        Host.idle(millis);
        main.restart().resume();
    }

    @Test
    public void pinSetChangedTimedAskedAndCleared() throws Exception {
        setPin("1234");
        assertEquals(1, stored().getInt("status"));

        PinManageActivity manage = openPinManage();
        manage.findViewById(R.id.tv_pin_change).performClick();
        assertTrue(enter(Host.follow(CustomPinActivity.class), "1234", "5678", "5678").isFinishing());
        // Set behind the interval screen's back, so the test can show that opening the screen
        // leaves a value with no matching button untouched.
        LockManager.getInstance().getAppLock().setTimeout(30); // an interval that no button shows
        manage.findViewById(R.id.tv_pin_interval).performClick();
        PinIntervalActivity interval = Host.follow(PinIntervalActivity.class);
        assertFalse("opening the screen changes nothing", interval.isFinishing());
        assertEquals(30, stored().getInt("interval"));
        interval.findViewById(R.id.require_pin_radio_0).performClick();
        assertTrue(interval.isFinishing());
        assertEquals(1, stored().getInt("interval"));

        // With interval 1 stored, 30 000 ms away starts nothing while 61 000 ms starts the unlock
        // screen, so the limit lies between the two gaps.
        leaveAndResumeAfter(30_000);
        assertNull("not asked within the interval", shadowOf(Host.app()).getNextStartedActivity());
        leaveAndResumeAfter(61_000);
        CustomPinActivity unlock = Host.follow(CustomPinActivity.class);
        assertEquals(4, unlock.getType());
        assertTrue(enter(unlock, "5678").isFinishing());

        // Turning the PIN off takes the current PIN once; afterwards status is 0 and a 61 000 ms
        // absence starts nothing.
        openPinManage().findViewById(R.id.tv_pin_toggle).performClick();
        assertTrue(enter(Host.follow(CustomPinActivity.class), "5678").isFinishing());
        assertEquals(0, stored().getInt("status"));
        leaveAndResumeAfter(61_000);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void tenWrongPinsLockTheAccountAndANewPinHasTenTriesAgain() throws Exception {
        setPin("1234");
        leaveAndResumeAfter(1000);
        // After eight wrong entries the screen's first text reads two tries left and the stored
        // count is 8, which puts the limit at 10.
        CustomPinActivity unlock = enter(Host.follow(CustomPinActivity.class),
                "1111", "1111", "1111", "1111", "1111", "1111", "1111", "1111");
        assertEquals("Wrong PIN, 2 tries left",
                find(unlock.findViewById(android.R.id.content), TextView.class).getText().toString());
        assertEquals(8, stored().getInt("count"));

        // The ninth and tenth wrong entries start an intent flagged lockAccount, which is
        // delivered to the main screen by hand.
        enter(unlock, "1111", "1111");
        Intent lock = shadowOf(Host.app()).getNextStartedActivity();
        assertTrue(lock.getBooleanExtra("lockAccount", false));
        main.newIntent(lock);
        // Handling it closes the main screen and drops the FULL_ACCESS token, and the splash then
        // leads to the log-in screen.
        assertTrue(main.get().isFinishing());
        assertNull(AccountManager.get(Host.app()).peekAuthToken(account, "FULL_ACCESS"));
        Host.follow(SplashActivity.class);
        Host.idle(SplashActivity.SLEEP_TIME_IN_MILLI_SECONDS + 100);

        ParseLoginActivity login = Host.follow(ParseLoginActivity.class);
        ((EditText) login.findViewById(R.id.tv_input_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Log-in completes in the background, so the test polls for the next started activity
        // before building the new main screen from it.
        Host.waitFor("the main screen", () -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(Host.app()).getNextStartedActivity()).setup();
        // Status 0 after signing in again shows the lock cleared the PIN, and one wrong entry on
        // the new PIN counts 1, not 11.
        assertEquals(0, stored().getInt("status"));
        setPin("4321");
        leaveAndResumeAfter(1000);
        enter(Host.follow(CustomPinActivity.class), "1111");
        assertEquals("the count starts over with the new PIN", 1, stored().getInt("count"));
    }
}

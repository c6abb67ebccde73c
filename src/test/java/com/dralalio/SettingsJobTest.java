/*
 * Drives the settings screen the way a user reaches it: each test signs in, launches the app,
 * waits out the splash, picks the settings item in the main screen's drawer and builds
 * PreferenceActivity from the intent that was started. That intent and the main activity are kept
 * so a test can hand the settings result back to main and see what it does. The helpers click a
 * preference row found by its key in the fragment's list, and read whether the splash launcher
 * component is enabled. Tests then follow started activities and shown dialogs one by one, and the
 * @After step resets the lock's PIN.
 */
package com.dralalio;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dralalio.model.Pincode;
import com.dralalio.testing.Host;
import com.dralalio.testing.HostAccountManager;
import com.dralalio.ui.activity.AnyCopyAppLockImpl;
import com.dralalio.ui.activity.CustomPinActivity;
import com.dralalio.ui.activity.MainActivity;
import com.dralalio.ui.activity.PinManageActivity;
import com.dralalio.ui.activity.PreferenceActivity;
import com.dralalio.ui.activity.SplashActivity;
import com.jenzz.materialpreference.SwitchPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import ren.jun.suo.qiu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the drawer: PIN entries, hiding the app icon, a language change. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class SettingsJobTest {

    private static PreferenceFragment fragment(Activity settings) {
        // The fragment is looked up in the content container, so this works only after create()
        // has run and the fragment has been committed there.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the settings row of the preference with this key. */
    private static void tap(Activity settings, int key) {
        ListView list = (ListView) fragment(settings).getView().findViewById(android.R.id.list);
        // Rows are matched by preference key, not by position, so a reordered screen still taps
        // the right row; items that are not a Preference are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && settings.getString(key).equals(((Preference) item).getKey())) {
                // A click by adapter position goes through the list's item-click listener, as a
                // finger tap on the row would.
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // A renamed key or a preference left off the screen fails here with the key's text rather
        // than later as a null.
        throw new AssertionError("no row " + settings.getString(key));
    }

    private static int launcherState() {
        // Reads the stored component state of the splash activity; an untouched component reports
        // the default state rather than enabled, which is why the cancel test checks only that it
        // is not disabled.
        return Host.app().getPackageManager().getComponentEnabledSetting(
                new ComponentName(Host.app(), SplashActivity.class));
    }

    /**
     * Stays open behind settings so tests can deliver the settings result to it and check whether
     * it finishes.
     */
    private MainActivity main;
    private Intent open;
    private ActivityController<PreferenceActivity> controller;

    @Before
    public void openSettingsFromTheDrawer() throws Exception {
        Host.signIn();
        Host.launchApp();
        Host.idle(SplashActivity.SLEEP_TIME_IN_MILLI_SECONDS + 100);
        main = Host.follow(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_settings, 0);
        // The drawer action only asks for settings; the intent is taken from the started queue
        // here and reused later when the result is handed back.
        open = shadowOf(Host.app()).getNextStartedActivity();
        // The hide-app switch is offered before Lollipop only: the screen is made as there.
        int sdk = Build.VERSION.SDK_INT;
        // Only create() runs under the changed version, since that is when the preference screen
        // is built; the real value is restored before the later lifecycle steps.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        controller = Robolectric.buildActivity(PreferenceActivity.class, open).create();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        controller.start().postCreate(null).resume().visible();
    }

    /** The lock is a process-wide singleton: no PIN set here is left to the next test. */
    @After
    public void leaveNoPin() {
        AnyCopyAppLockImpl.getInstance().updatePincodeForAccount(new Pincode());
    }

    private android.support.v7.app.AlertDialog hideDialog() {
        // Takes whatever dialog was shown last, so it must be called right after the hide-app tap
        // has opened its confirmation.
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsOpenPinManageHideTheIconAndRestartOnALanguageChange() throws Exception {
        PreferenceActivity settings = controller.get();
        // Turning the PIN on opens PinManageActivity with togglePin true, and that activity starts
        // CustomPinActivity for the code.
        tap(settings, R.string.pref_key_pincode_turn_on);
        PinManageActivity toggle = Host.follow(PinManageActivity.class);
        assertTrue(toggle.getIntent().getBooleanExtra("togglePin", false));
        // peek leaves the CustomPinActivity intent in the queue for follow below; this copy is the
        // request intent used to return its result to the toggle activity.
        Intent enable = shadowOf(Host.app()).peekNextStartedActivity();
        ViewGroup form = (ViewGroup) ((ViewGroup) Host.follow(CustomPinActivity.class)
                .findViewById(android.R.id.content)).getChildAt(0);
        // The same code is typed and submitted twice; the form's child 1 is the text field and
        // child 2 is the view clicked to submit.
        for (int i = 0; i < 2; i++) {
            ((EditText) form.getChildAt(1)).setText("1234");
            form.getChildAt(2).performClick();
        }
        // The PIN screen's result is not routed back by itself, so it is delivered to the toggle
        // activity by hand with the request intent, after which the toggle finishes.
        shadowOf(toggle).receiveResult(enable, Activity.RESULT_OK, null);
        assertTrue(toggle.isFinishing());
        // A pause and resume runs settings' resume handling again, as coming back to it would,
        // before the manage row is tapped.
        controller.pause().resume();
        Host.idle(0);
        tap(settings, R.string.pref_key_pincode_manage);
        // With a PIN set, the manage row opens PinManageActivity with togglePin false; the default
        // of true makes a missing extra fail.
        assertFalse(Host.follow(PinManageActivity.class).getIntent().getBooleanExtra("togglePin", true));

        tap(settings, R.string.pref_key_hide_app);
        // Confirming disables the splash launcher; the second tap on the switch below re-enables
        // it without any dialog.
        hideDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());
        tap(settings, R.string.pref_key_hide_app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherState());

        tap(settings, R.string.pref_key_language_option);
        Dialog languages = ShadowDialog.getLatestDialog();
        // Picks the second entry of the language list.
        shadowOf((android.app.AlertDialog) languages).clickOnItem(1);
        languages.dismiss(); // the dismiss the list posts to the dialog's window, which Robolectric leaves
        Host.idle(0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the restart finishes settings; its result code and data are then handed to
        // main, which must start the splash again and finish itself.
        assertTrue(settings.isFinishing());
        shadowOf(main).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** The phone's outgoing-call broadcast; answers the number the call goes out with. */
    private static String dial(String number) {
        // A one-element array lets the anonymous receiver hand back the final result data, since a
        // captured local must be effectively final.
        String[] dialled = new String[1];
        // Sent ordered with the number as the initial result data, so the app's receivers can
        // rewrite or clear it before this last receiver reads what the call would dial; null means
        // the call does not go out.
        Host.app().sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        dialled[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, number, null);
        // The final receiver runs on the main looper, so the looper is idled before the answer is
        // read.
        Host.idle(0);
        return dialled[0];
    }

    @Test
    public void aHiddenAppOpensByDiallingTheCodeItsWarningNames() throws Exception {
        PreferenceActivity settings = controller.get();
        tap(settings, R.string.pref_key_hide_app);
        // The warning's text must name the same code that the dial below uses to open the hidden
        // app.
        assertTrue(((TextView) hideDialog().findViewById(android.R.id.message)).getText().toString().contains("dial 1024"));
        hideDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        // An ordinary number goes out unchanged, starts no activity and leaves the launcher
        // disabled.
        assertEquals("10086", dial("10086"));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());

        assertNull(dial("1024")); // the call does not go out; the launcher is enabled so the splash can start
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherState());
        Host.follow(SplashActivity.class);
        Host.idle(SplashActivity.SLEEP_TIME_IN_MILLI_SECONDS + 100);
        // Once the splash has handed over to main, the launcher is disabled again, so the icon
        // stays hidden after the code was used.
        Host.follow(MainActivity.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());
    }

    @Test
    public void aCancelledHideAndSettingsLeftWithoutALanguageChangeChangeNothing() {
        PreferenceActivity settings = controller.get();
        tap(settings, R.string.pref_key_hide_app);
        // Cancel must leave both the launcher state and the switch as they were.
        hideDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());
        assertFalse(((SwitchPreference) fragment(settings)
                .findPreference(settings.getString(R.string.pref_key_hide_app))).isChecked());

        // The up button finishes settings with no language change; main gets that result, starts
        // nothing and stays open.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        shadowOf(main).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}

/*
 * Settings screen built from R.xml.preferences, covering the pincode, app hiding and language
 * options. onCreate loads the XML first, then looks up the preferences, wires their listeners and
 * may drop the hide-app switch. The pincode "turn on" and "manage" entries are swapped in and out
 * of the security category from the stored Pincode state, both at setup and on every resume. A
 * language change shows a notice, and when it is confirmed an optional LanguageChangeCallback is
 * told.
 */
package com.dralalio.ui.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jenzz.materialpreference.PreferenceCategory;
import com.jenzz.materialpreference.SwitchPreference;
import com.dralalio.model.Pincode;
import com.dralalio.others.SettingsHelper;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.DaoUtil;
import com.dralalio.utils.IntentUtil;
import com.dralalio.utils.LogUtil;
import com.dralalio.utils.TaggerString;

import ren.jun.suo.qiu.R;

public class SettingsFragment extends PreferenceFragment {

    private PreferenceCategory preferenceCategory;
    private SwitchPreference preferencePincodeTurnOn;
    private Preference preferencePincodeManage;
    private SwitchPreference preferenceHideApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findPreference only finds entries that are already
        // loaded.
        addPreferencesFromResource(R.xml.preferences);
        initView();
        setupSecurityPreferences();
        initListener();
        removeHideAppPreferenceIfRequired();
    }

    private void initView() {
        preferenceCategory = (PreferenceCategory) findPreference(getResources().getString(R.string.pref_key_security_id));
        preferencePincodeTurnOn = (SwitchPreference) findPreference(getString(R.string.pref_key_pincode_turn_on));
        preferencePincodeManage = findPreference(getString(R.string.pref_key_pincode_manage));
        preferenceHideApp = (SwitchPreference) findPreference(this.getString(R.string.pref_key_hide_app));
    }

    /**
     * On Lollipop and later the hide-app switch is removed from the category, so it is never shown
     * there.
     */
    private void removeHideAppPreferenceIfRequired() {
        if (!AppUtil.isBeforeLollipop()) {
            preferenceCategory.removePreference(preferenceHideApp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the pincode state on each resume, so the list matches any change made on the
        // pincode screen.
        updatePincodeStatusUI();
    }

    private void updatePincodeStatusUI() {
        final Pincode pincode = DaoUtil.getPincode();
        boolean isPincodeOn = pincode.isActive();
        // The switch is set before the swap, so a re-added "turn on" entry never shows a stale
        // checked state.
        preferencePincodeTurnOn.setChecked(isPincodeOn);
        // Only one of the two entries stays in the category: "manage" when the pincode is active,
        // otherwise "turn on".
        if (isPincodeOn) {
            preferenceCategory.removePreference(preferencePincodeTurnOn);
            preferenceCategory.addPreference(preferencePincodeManage);
        } else {
            preferenceCategory.removePreference(preferencePincodeManage);
            preferenceCategory.addPreference(preferencePincodeTurnOn);
        }
    }

    private void setupSecurityPreferences() {
        preferencePincodeTurnOn.setOnPreferenceClickListener(preference -> turnOnPincode(preference));
        preferencePincodeManage.setOnPreferenceClickListener(preference -> goToPincode(preference));
        preferenceHideApp.setOnPreferenceChangeListener((preference, newValue) -> hideAppClicked(preference, newValue));
        updatePincodeStatusUI();
    }

    boolean hideAppClicked(Preference preference, Object newValue) {
        // Gets the switch's proposed value from its text, so "true" gives true. Turning the switch
        // on returns false, so it stays off and only the warning dialog appears. The dialog's OK
        // then calls doHideApp, which checks the switch, and Cancel leaves everything unchanged.
        // Turning it off returns true, and the app is shown again straight away.
        boolean isHideON = Boolean.valueOf(newValue.toString());
        boolean consumeClick = false;
        if (isHideON) {
            showHideAppDialogWarning();
        } else {
            consumeClick = true;
            showApp();
        }
        return consumeClick;
    }

    private void showApp() {
        SettingsHelper.getInstance().enableApp();
        preferenceHideApp.setChecked(false);
    }

    private void doHideApp() {
        SettingsHelper.getInstance().disableApp();
        preferenceHideApp.setChecked(true);
    }

    private void showHideAppDialogWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sweet_note);
        // The message is the on_app_being_hidden text run through TaggerString, with the "phone"
        // tag styled bold.
        CharSequence hideTaggerString = TaggerString.from(getString(R.string.on_app_being_hidden))
                .with("phone", 1024, TaggerString.TaggerStyleType.BOLD)
                .formatCustom();
        builder.setMessage(hideTaggerString).setPositiveButton(R.string.ok, (dialog, whichButton) -> doHideApp())
                .setNegativeButton(R.string.cancel, null);
        builder.create();
        builder.show();
    }

    private boolean hideAppClicked(Preference preference) {
        return true;
    }

    boolean goToPincode(Preference preference) {
        // Both entries open the same pincode screen. The flag is false when managing an existing
        // pincode and true when turning a new one on.
        IntentUtil.goToPincodeManage(getActivity(), false);
        return true;
    }

    boolean turnOnPincode(Preference preference) {
        IntentUtil.goToPincodeManage(getActivity(), true);
        return true;
    }


    ///////////////////////////    for language change  ////////////////////////////////////
    public interface LanguageChangeCallback {
        void onLanguageChange();
    }

    /**
     * Null until setCallback is called, and confirming the language notice does nothing while it
     * is null.
     */
    private LanguageChangeCallback callback;

    private void initListener() {
        Preference languagePref = findPreference(getString(R.string.pref_key_language_option));
        // Returning true lets the preference store the new language at once. The dialog is only a
        // notice, and the callback runs only if the user presses OK.
        languagePref.setOnPreferenceChangeListener((preference, newValue) -> {
            LogUtil.d("SettingsFragment", "initListener ::: " + newValue);
            onLanguageChangeRequested();
            return true;
        });
    }

    private void onLanguageChangeRequested() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.sweet_note)
                .backgroundColor(getResources().getColor(R.color.primary_background))
                .content(R.string.language_changing_hint)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    if (callback != null) {
                        callback.onLanguageChange();
                    }
                })
                .show();
    }


    public void setCallback(LanguageChangeCallback callback) {
        this.callback = callback;
    }
}

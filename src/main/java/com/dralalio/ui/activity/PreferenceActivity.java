/*
 * Settings screen that fills the whole content area with a SettingsFragment and registers itself
 * as that fragment's language-change callback. Extending the PIN library's preference activity
 * puts this screen under the same PIN lifecycle handling as the others.
 */
package com.dralalio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.github.orangegangsters.lollipin.lib.PinAppCompatPreferenceActivity;
import com.dralalio.ui.fragment.SettingsFragment;

/**
 * Settings screen hosting SettingsFragment. A confirmed language change returns RESULT_OK with
 * keyRestartApp, so MainActivity restarts the app.
 */
public class PreferenceActivity extends PinAppCompatPreferenceActivity implements SettingsFragment.LanguageChangeCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setCallback(this);
        // Replacing into android.R.id.content puts the fragment in place of any earlier content
        // view.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, settingsFragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the screen without setting a result, so the caller receives
            // RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLanguageChange() {
        Intent data = new Intent();
        data.putExtra("keyRestartApp", true);
        setResult(RESULT_OK, data);
        finish();
    }
}

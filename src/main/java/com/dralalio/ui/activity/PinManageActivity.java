/*
 * Screen with three rows. Each row launches CustomPinActivity or PinIntervalActivity. The rows are
 * refreshed from the lock manager whenever the screen resumes, so the labels follow whatever the
 * PIN screen changed. The toggle chooses enable or disable from whether a passcode is set right
 * now. When opened with togglePin, init() fires the toggle at once, and onActivityResult closes
 * this screen as soon as that PIN screen returns, whatever its result.
 */
package com.dralalio.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import ren.jun.suo.qiu.R;

/**
 * PIN management: turn the PIN lock on or off, change the PIN, and pick how soon the PIN is asked
 * again. With the "togglePin" extra it only turns the lock on or off and then finishes.
 */
public class PinManageActivity extends BaseAppCompatActivity {
    /**
     * Only the toggle uses this code. Changing the PIN is launched with 0, so its result falls
     * through to the default handling.
     */
    private static final int REQUEST_CODE_TOGGLE_PIN = 31;

    private boolean togglePin;
    private TextView tvPinToggle;
    private TextView tvPinChange;
    private TextView tvPinInterval;

    @Override
    protected void init() {
        setCustomTitle(R.string.pin_protection);
        // Defaults to false, which gives the full management screen.
        togglePin = getIntent().getBooleanExtra("togglePin", false);

        tvPinToggle = (TextView) findViewById(R.id.tv_pin_toggle);
        tvPinChange = (TextView) findViewById(R.id.tv_pin_change);
        tvPinInterval = (TextView) findViewById(R.id.tv_pin_interval);
        tvPinToggle.setOnClickListener(v -> doTogglePin());
        tvPinChange.setOnClickListener(v -> startPinActivity(AppLock.CHANGE_PIN, 0));
        tvPinInterval.setOnClickListener(v -> startActivity(new Intent(this, PinIntervalActivity.class)));

        if (togglePin) {
            doTogglePin();
        }
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_pin_manage;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after init() and again on return from the PIN or interval screen.
        updateUI();
    }

    /**
     * Changing the PIN and its interval only make sense while a PIN is set.
     */
    private void updateUI() {
        boolean pinSet = isPinSet();
        tvPinToggle.setText(pinSet ? R.string.pin_manage_turn_off : R.string.pin_manage_turn_on);
        // Disabled rows ignore taps, so change and interval can only be opened while a passcode is
        // set.
        tvPinChange.setEnabled(pinSet);
        tvPinInterval.setEnabled(pinSet);
    }

    /**
     * Sets a new PIN when none is set, otherwise asks for the PIN to remove it.
     */
    private void doTogglePin() {
        startPinActivity(isPinSet() ? AppLock.DISABLE_PINLOCK : AppLock.ENABLE_PINLOCK, REQUEST_CODE_TOGGLE_PIN);
    }

    private void startPinActivity(int type, int requestCode) {
        Intent intent = new Intent(this, CustomPinActivity.class);
        intent.putExtra(AppLock.EXTRA_TYPE, type);
        startActivityForResult(intent, requestCode);
    }

    private boolean isPinSet() {
        return LockManager.getInstance().getAppLock().isPasscodeSet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Opened only to turn the lock on or off, the screen closes once the PIN screen returns.
        if (REQUEST_CODE_TOGGLE_PIN == requestCode && togglePin) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

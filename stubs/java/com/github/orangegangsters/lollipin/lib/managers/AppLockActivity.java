// Stand-in for LolliPin (customised fork, not served by any registry): the PIN screen. Its views
// are built in code: a message, a numeric password field and one button. The Intent extra "type"
// (AppLock.EXTRA_TYPE) says what the screen does with the PIN, through LockManager's AppLock.
package com.github.orangegangsters.lollipin.lib.managers;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.orangegangsters.lollipin.lib.PinActivity;

public abstract class AppLockActivity extends PinActivity {
    /**
     * Steps of the screen: check the current PIN, enter a new PIN, enter the new PIN again.
     */
    private static final int STEP_CHECK = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private int mType;
    private int mStep;
    /**
     * Failed checks so far; the next failure reports this plus one.
     */
    private int mAttempts;
    private String mNewPin;
    private TextView mMessageView;
    private EditText mPinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
        mStep = mType == AppLock.ENABLE_PINLOCK ? STEP_NEW : STEP_CHECK;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        mMessageView = new TextView(this);
        mMessageView.setGravity(Gravity.CENTER);
        mPinView = new EditText(this);
        mPinView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        Button button = new Button(this);
        button.setText("OK");
        button.setOnClickListener(view -> onPinEntered(mPinView.getText().toString()));
        layout.addView(mMessageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(mPinView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(button, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(layout);
        showMessage();
    }

    public int getType() {
        return mType;
    }

    public void setAttempts(int attempts) {
        mAttempts = attempts;
    }

    public abstract void showForgotDialog();

    /**
     * Called after each wrong PIN with the number of failed attempts so far.
     */
    public void onPinFailure(int attempts) {
    }

    /**
     * Called when the current PIN was entered right, with the number of the attempt that passed,
     * and when a new PIN was confirmed.
     */
    public void onPinSuccess(int attemptNumber) {
    }

    /**
     * An unlock screen cannot be left with back; the others can.
     */
    @Override
    public void onBackPressed() {
        if (!isUnlockType()) {
            super.onBackPressed();
        }
    }

    private boolean isUnlockType() {
        return mType == AppLock.UNLOCK_PIN || mType == 5;
    }

    private void onPinEntered(String pin) {
        if (pin.isEmpty()) {
            return;
        }
        mPinView.setText("");
        AppLock appLock = LockManager.getInstance().getAppLock();
        if (mStep == STEP_CHECK) {
            if (!appLock.checkPasscode(pin)) {
                mAttempts++;
                onPinFailure(mAttempts);
                showMessage();
                return;
            }
            appLock.setPasswordVerified(true);
            onPinSuccess(mAttempts + 1);
            mAttempts = 0;
            if (mType == AppLock.CHANGE_PIN) {
                mStep = STEP_NEW;
                showMessage();
                return;
            }
            if (mType == AppLock.DISABLE_PINLOCK) {
                appLock.disableAndRemoveConfiguration();
            }
            setResult(RESULT_OK);
            finish();
        } else if (mStep == STEP_NEW) {
            mNewPin = pin;
            mStep = STEP_CONFIRM;
            showMessage();
        } else if (pin.equals(mNewPin)) {
            // Setting a PIN also turns the lock on again after an earlier disable.
            appLock.setPasscode(pin);
            appLock.setPasswordVerified(true);
            appLock.enable();
            onPinSuccess(1);
            setResult(RESULT_OK);
            finish();
        } else {
            // The two entries differ: start the new PIN again.
            mNewPin = null;
            mStep = STEP_NEW;
            showMessage();
        }
    }

    private void showMessage() {
        AppLock appLock = LockManager.getInstance().getAppLock();
        String message;
        if (mStep == STEP_NEW) {
            message = orDefault(appLock.getCreatePinMsg(), "Enter a new PIN");
        } else if (mStep == STEP_CONFIRM) {
            message = orDefault(appLock.getConfirmPinMsg(), "Enter the new PIN again");
        } else if (mType == AppLock.CHANGE_PIN) {
            message = orDefault(appLock.getChangePinMsg(), "Enter your current PIN");
        } else if (mType == AppLock.DISABLE_PINLOCK) {
            message = orDefault(appLock.getDisablePinMsg(), "Enter your PIN to turn it off");
        } else {
            message = orDefault(appLock.getUnlockPinMsg(), "Enter your PIN");
        }
        mMessageView.setText(message);
    }

    private static String orDefault(String message, String defaultMessage) {
        return message != null ? message : defaultMessage;
    }
}

/*
 * Lets the user choose the lock timeout from a radio group, where hours and days are converted by
 * multiplying by 60 and 24. It reads the current timeout from LockManager and checks the matching
 * button. Only after that check does it attach the listener. A different choice stores the new
 * timeout, sets RESULT_OK and closes the screen.
 */
package com.dralalio.ui.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import ren.jun.suo.qiu.R;

public class PinIntervalActivity extends BaseAppCompatActivity {
    @Override
    protected void init() {
        int timeoutMin = (int) LockManager.getInstance().getAppLock().getTimeout();
        RadioGroup group = (RadioGroup) findViewById(R.id.require_pin_radio_group);
        // The initial check comes before the listener, so only the user's choice saves and
        // finishes, and a stored value that no button shows stays as it is.
        int id = getRadioButtonIdByPINInterval(timeoutMin);
        RadioButton radioButton = (RadioButton) findViewById(id);
        radioButton.setChecked(true);
        group.setOnCheckedChangeListener((radioGroup, i) -> {
            int minute = getPINIntervalByRadioButtonId(radioGroup.getCheckedRadioButtonId());
            long oriMinute = LockManager.getInstance().getAppLock().getTimeout();
            // Selecting a value equal to the stored one changes nothing and keeps the screen open.
            if (minute != oriMinute) {
                LockManager.getInstance().getAppLock().setTimeout(minute);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_pin_interval;
    }

    /**
     * An id not listed yields 0, the same value as the first button.
     */
    private int getPINIntervalByRadioButtonId(int id) {
        int value = 0;
        switch (id) {
            case R.id.require_pin_radio_00:
                value = 0;
                break;

            case R.id.require_pin_radio_0:
                value = 1;
                break;

            case R.id.require_pin_radio_1:
                value = 5;
                break;

            case R.id.require_pin_radio_2:
                value = 60;
                break;

            case R.id.require_pin_radio_3:
                // 12 × 60 = 720; the next two cases give 1440 and 10080.
                value = 12 * 60;
                break;

            case R.id.require_pin_radio_4:
                value = 24 * 60;
                break;

            case R.id.require_pin_radio_5:
                value = 7 * 24 * 60;
                break;

            default:
                break;
        }
        return value;
    }

    /**
     * Any value not listed falls back to the last button. For example, a stored 30 checks
     * require_pin_radio_5 just as 10080 would, and choosing that same button then fires no change.
     */
    private int getRadioButtonIdByPINInterval(int value) {
        int id = R.id.require_pin_radio_5;
        switch (value) {
            case 0:
                id = R.id.require_pin_radio_00;
                break;

            case 1:
                id = R.id.require_pin_radio_0;
                break;

            case 5:
                id = R.id.require_pin_radio_1;
                break;

            case 60:
                id = R.id.require_pin_radio_2;
                break;

            case 12 * 60:
                id = R.id.require_pin_radio_3;
                break;

            case 24 * 60:
                id = R.id.require_pin_radio_4;
                break;

            default:
                break;
        }

        return id;
    }
}

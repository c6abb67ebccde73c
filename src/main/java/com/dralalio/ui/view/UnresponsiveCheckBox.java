package com.dralalio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A checkbox whose own taps never change its state; the owner decides and applies the change.
 */
public class UnresponsiveCheckBox extends CheckBox {
    public UnresponsiveCheckBox(Context context) {
        super(context);
    }

    public UnresponsiveCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnresponsiveCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // Only notifies the callback; the actual state change goes through doSetChecked
    @Override
    public void toggle() {
        // A click reaches this, so the box stays as it was until the owner calls doSetChecked. A
        // state set from the layout or restored goes through setChecked as usual.
        if (callback != null) {
            callback.onCheckedClicked();
        }
    }

    /**
     * Changes the state without notifying the callback.
     */
    public void doSetChecked(boolean checked) {
        super.setChecked(checked);
    }

    private OnCheckedClickedCallback callback;

    public interface OnCheckedClickedCallback {
        void onCheckedClicked();
    }

    public void setCallback(OnCheckedClickedCallback callback) {
        this.callback= callback;
    }
}

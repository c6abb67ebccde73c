// Stand-in for jenzz material-preference (not served by any registry): the framework switch.
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

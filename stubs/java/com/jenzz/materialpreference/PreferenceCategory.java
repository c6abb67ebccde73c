// Stand-in for jenzz material-preference (not served by any registry): the framework category.
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceCategory extends android.preference.PreferenceCategory {

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

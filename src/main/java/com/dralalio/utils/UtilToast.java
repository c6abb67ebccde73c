/*
 * Shows toasts through one reusable Toast held by a lazily created singleton. The first context
 * passed to getInstance decides the instance, and later contexts are ignored. Text overloads skip
 * null or empty text, while resource overloads always show.
 */
package com.dralalio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class UtilToast {
	private static UtilToast gToasts;
	private android.widget.Toast mToast;

	private Context mContext;

	public static synchronized UtilToast getInstance(Context context) {
		if(gToasts == null) {
			gToasts = new UtilToast(context);
		}
		return gToasts;
	}

	@SuppressLint("ShowToast")
	private UtilToast(Context context) {
		// Keeps the application context so the singleton does not hold on to an Activity.
		mContext = context.getApplicationContext();
		mToast = android.widget.Toast.makeText(mContext, "", android.widget.Toast.LENGTH_SHORT);
	}

	public void show(int contentResId, int duration) {
		mToast.setText(contentResId);
		mToast.setDuration(duration);
		mToast.show();
	}

	public void show(int contentResId) {
		show(contentResId, android.widget.Toast.LENGTH_SHORT);
	}

	public void show(CharSequence cs) {
		show(cs, android.widget.Toast.LENGTH_SHORT);
	}
	
	public void show(CharSequence cs, int duration) {
		if(!TextUtils.isEmpty(cs)) {
			mToast.setText(cs);
			mToast.setDuration(duration);
			mToast.show();	
		}
	}
}

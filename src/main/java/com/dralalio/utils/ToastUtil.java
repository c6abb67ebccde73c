/*
 * Shows toasts against the application context from OFashionApplication. The lazily created
 * singleton reuses one Toast, so each instance show call replaces its text and duration and shows
 * it again. The static showToast methods build a new short Toast per call, and the showDebugToast
 * methods do nothing.
 */
package com.dralalio.utils;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.dralalio.ui.activity.OFashionApplication;

@SuppressWarnings("ALL")
public class ToastUtil {
	private static ToastUtil gToasts;
	private android.widget.Toast mToast;

	/**
	 * synchronized so two threads cannot both create the instance; the constructor needs
	 * OFashionApplication.getInstance() to be set already.
	 */
	public static synchronized ToastUtil getInstance() {
		if(gToasts == null) {
			gToasts = new ToastUtil();
		}
		return gToasts;
	}

	@SuppressLint("ShowToast")
	private ToastUtil() {
		mToast = Toast.makeText(OFashionApplication.getInstance(), "", Toast.LENGTH_SHORT);
	}

	public void show(int resId) {
		show(resId, false);
	}

	public void show(int resId, boolean longTime) {
		mToast.setText(resId);
		if(!longTime) {
			mToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}

	public void show(String content, boolean longTime) {
		mToast.setText(content);
		if(!longTime) {
			mToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}

	public void show(String content) {
		show(content, false);
	}

	public static void showDebugToast(String data) {
	}

	public static void showDebugToast(int stringResourceId) {
	}

	public static void showToast(int stringResourceId) {
		Toast.makeText(OFashionApplication.getInstance(), stringResourceId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String data) {
		Toast.makeText(OFashionApplication.getInstance(), data, Toast.LENGTH_SHORT).show();
	}
}

/*
 * String helpers: emptiness and equality checks that handle null and blank input, a Chinese script
 * conversion hook driven by SettingsHelper, and a display name picked from a Parse user's fields.
 */
package com.dralalio.utils;

import android.text.TextUtils;

import com.parse.ParseUser;
import com.dralalio.others.SettingsHelper;
import com.dralalio.ui.activity.OFashionApplication;

import ren.jun.suo.qiu.R;

public class StringUtils {
	/**
	 * Both conversion methods return content unchanged, so translate gives back its input
	 * whichever setting is active.
	 */
	public static String translate(String content) {
		if(!SettingsHelper.getInstance().isSimpleChinese()) {
			return translateLanguageFromSimpleToTradition(content);
		} else {
			return translateLanguageFromTraditionToSimple(content);
		}
	}

	/**
	 * Whitespace-only strings count as empty because of trim(), so "  " gives true.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Only an object whose class is exactly String is checked for blankness; any other non-null
	 * object, such as a StringBuilder holding "", is not empty.
	 */
	public static boolean isEmpty(Object object) {
		if(object == null) return true;
		if((object.getClass() == String.class) && (StringUtils.isEmpty((String) object))) {
			return true;
		}
		return false;
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}

	public static boolean isEqual(String src1, String src2) {
		return (src1 == null)
				? (src2 == null)
				: src1.equals(src2);
	}

	public static boolean isEqual(Object src1, Object src2) {
		return (src1 == null)
				? (src2 == null)
				: src1.equals(src2);
	}


	public static String translateLanguageFromSimpleToTradition(String content) {
		return content;
	}

	public static String translateLanguageFromTraditionToSimple(String content) {
		return content;
	}

	/**
	 * Uses the first non-empty of email, emailFacebook, customName and userNameTwitter, in that
	 * order, else the app name; user must not be null.
	 */
	public static String getAccountName(ParseUser user) {
		String accountName;
		if (!TextUtils.isEmpty(user.getEmail())) {
			accountName = user.getEmail();
		} else if (!TextUtils.isEmpty(user.getString("emailFacebook"))) {
			accountName = user.getString("emailFacebook");
		} else if (!TextUtils.isEmpty(user.getString("customName"))) {
			accountName = user.getString("customName");
		} else if (!TextUtils.isEmpty(user.getString("userNameTwitter"))) {
			accountName = user.getString("userNameTwitter");
		} else {
			accountName = OFashionApplication.getInstance().getResources().getString(R.string.app_name);
		}
		return accountName;
	}
}

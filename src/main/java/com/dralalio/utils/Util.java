/*
 * Miscellaneous helpers: null-safe equality, a memory-loaded flag, title extraction from note
 * text, and naming of the user's APK file in a folder on external storage whose name is persisted
 * in UtilSharedPre. The APK file name depends on the current Parse user's email and inviteCode, so
 * it needs a logged-in user with an email.
 */
package com.dralalio.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.parse.ParseUser;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.ui.activity.OFashionApplication;

import java.io.File;

import ren.jun.suo.qiu.R;

public class Util {
	public static boolean isEqual(Integer int1, Integer int2) {
		if(int1 == null) {
			return int2 == null;
		} else if(int2 == null) {
			return false;
		}
		// compareTo compares values, which == on two Integer objects would not.
		return int1.compareTo(int2) == 0;
	}

	/**
	 * doInitMemory only sets the loaded flag, so repeated calls do nothing more.
	 */
	public static void initMemory() {
		if(!MemoryUtil.getInstance().isMemoryLoaded()) {
			doInitMemory();
		}
	}

	private static void doInitMemory() {
		MemoryUtil.getInstance().setMemoryLoaded(true);
	}

	public static String getTitle(String singleNote) {
		return getTitle(singleNote, ConstantCopy.MAX_LENGTH_TITLE);
	}

	/**
	 * Splits on single spaces. One word is cut to titleLength characters ("abcdef", 4 gives
	 * "abcd"). Several words are appended whole, each with a trailing space, until the length
	 * reaches titleLength, so the result can exceed it: "ab cd ef", 4 gives "ab " (3), then "ab cd
	 * " (6), and stops.
	 */
	public static String getTitle(String singleNote, int titleLength) {
		if(singleNote == null) {
			return null;
		}
		String[] titles = singleNote.split(" ");
		if(titles.length == 1) {
			return getSubstring(titles[0], titleLength);
		}
		StringBuilder sb = new StringBuilder();
		for(int i = 0; sb.length() < titleLength && i < titles.length; i++) {
			sb.append(titles[i]).append(" ");
		}
		return sb.toString();
	}

	private static String getSubstring(String title, int titleLength) {
		int end = Math.min(titleLength, title.length());
		return title.substring(0, end);
	}


	/**
	 * Format is appName_emailPrefixWithoutDashes_inviteCode_suffix; it throws if there is no
	 * current user.
	 */
	private static String getUserApkFileName() {
		return String.format("%s_%s_%s_%s",
				OFashionApplication.getInstance().getResources().getString(R.string.app_name),
				getEmailPrefix().replace("-", ""),
				ParseUser.getCurrentUser().getString("inviteCode"),
				getSuffixFileName());
	}

	public static String getSuffixFileName() {
		// Yields "3_0_0_900000.apk".
		return String.format("%s_%s.apk", "3.0.0".replace(".", "_"), 900000);
	}

	public static String getAnyCopyApkFolder() {
		// The folder name is built once from app_name and stored, so later calls return the stored
		// name even if app_name changes.
		String anyCopyFolder = UtilSharedPre.getInstance().getAnyCopyFolder();
		if(TextUtils.isEmpty(anyCopyFolder)) {
			anyCopyFolder = String.format("1_%s_apk", OFashionApplication.getInstance().getResources().getString(R.string.app_name));
			UtilSharedPre.getInstance().addAnyCopyFolder(anyCopyFolder);
		}
		return anyCopyFolder;
	}

	public static File getUserApkFile() {
		File anyCopyApkFolder = new File(Environment.getExternalStorageDirectory(), Util.getAnyCopyApkFolder());

		if(!anyCopyApkFolder.exists()) {
			// mkdir creates only the last path element; its result is only logged.
			boolean result = anyCopyApkFolder.mkdir();
			LogUtil.v("Util", ":::getUserApkFile: make file folder : " + result);
		}

		return new File(anyCopyApkFolder, getUserApkFileName());
	}

	/**
	 * Throws StringIndexOutOfBoundsException when the email has no '@', because indexOf returns
	 * -1.
	 */
	public static String getEmailPrefix() {
		final String email = ParseUser.getCurrentUser().getEmail();
		return email.substring(0, email.indexOf('@'));
	}

	// Masks every character of the local part except the first and the last one before '@'
	public static String hideCharacter(String origialString) {
		try {
			return origialString.replaceAll("(?<=.).(?=[^@]*?.@)", "*");
		} catch (Exception exception) {
			return origialString;
		}
	}

	public static boolean isEqual(String src1, String src2) {
		return (src1 == null && src2 == null) || (src1 != null && src2 != null && src1.equals(src2));
	}
}

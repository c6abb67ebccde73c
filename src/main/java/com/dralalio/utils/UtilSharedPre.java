/*
 * Typed wrapper around the app's default SharedPreferences, reached through a lazily created
 * singleton, with named keys for flags, the config timestamp, toolbar height and a folder name.
 * Every write and read checks the key first: an empty or blank key is logged and skipped on write,
 * and returns the default on read. Writes use apply(), which is asynchronous, while clear() uses
 * commit() and wipes every key at once, including LAST_CONFIG_RETRIEVED, so the next
 * ParseConfigUtil refresh runs.
 */
package com.dralalio.utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.dralalio.model.LocalCategory;
import com.dralalio.ui.activity.OFashionApplication;

import java.util.List;

@SuppressWarnings("ALL")
public class UtilSharedPre {
	public static final String LAST_CONFIG_RETRIEVED = "last_time_of_parse_config_retrieve";
    public static final String KEY_SERVER_DATA_ALL_SYNCED_TO_LOCAL = "key_server_data_all_synced_to_local";
	public static final String ROOT_OBJECT_ID = "root_object_id";
    public static final String CACHE_DIR = "CACHE_DIR";
    public static final String VERSION_CODE = "VERSION_CODE";
    public static final String VERSION_NAME = "VERSION_NAME";
    public static final String START_1024 = "START_1024";
	public static final String CATEGORY_READY = "category_ready";
	private static final String TOOLBAR = "toolbar";
	private static final String ANYCOPY_FOLDER = "anycopy_folder";
	private static final String AUTO_CATEGORIZATION_SUPPORTED = "auto_categorization_supported";
	/**
	 * Set once in the constructor; all methods share this one preferences object.
	 */
	private SharedPreferences preference = null;

	private UtilSharedPre() {
		// OFashionApplication.getInstance() must be non-null when the singleton is first used.
		preference = PreferenceManager.getDefaultSharedPreferences(OFashionApplication.getInstance());
	}

	public static UtilSharedPre getInstance() {
		return SharedPreUtilSingletonHolder.instance;
	}

	/**
	 * Defaults to true: support is assumed until markAppUsageNotSupported stores false.
	 */
	public boolean isAppUsageSupported() {
		return getBoolean(AUTO_CATEGORIZATION_SUPPORTED, true);
	}

	public void markAppUsageNotSupported() {
		add(AUTO_CATEGORIZATION_SUPPORTED, false);
	}

	/**
	 * Stores the list as Gson JSON under the position's decimal string, e.g. position 3 uses key
	 * "3"; a null position becomes the key "null".
	 */
	public void add(Integer position, List<LocalCategory> dataSource) {
		add(String.valueOf(position), generateJson(dataSource));
	}

	private String generateJson(List<LocalCategory> dataSource) {
		Gson gson = new Gson();
		return gson.toJson(dataSource);
	}

	public String getAnyCopyFolder() {
		return get(ANYCOPY_FOLDER, null);
	}

	public void addAnyCopyFolder(String anyCopyFolder) {
		add(ANYCOPY_FOLDER, anyCopyFolder);
	}

	@SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
	public void clear() {
		SharedPreferences.Editor editor = preference.edit();
		editor.clear();
		editor.commit();

	}

    public void markCategoryReady() {
	    add(CATEGORY_READY, true);
    }

    public boolean isCategoryReady() {
	    // False until markCategoryReady is called; this flag gates CategoryRefreshTask in
	    // ParseConfigUtil.
	    return getBoolean(CATEGORY_READY);
    }

	public void saveToolbar(int toolbarHeight) {
		LogUtil.d("toolbar height:" + toolbarHeight);
		add(TOOLBAR, toolbarHeight);
	}
	
	/**
	 * Returns 0 if saveToolbar has never run.
	 */
	public int getToolbarHeightInPixel(){
		return getInt(TOOLBAR);
	}

	public void add(String key, String value) {
		if(StringUtils.isEmpty(key)) {
			LogUtil.e("UtilSharedPre", ":::add: key should not be empty");
		} else {
			LogUtil.d(key + ":" + value);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString(key, value);
			editor.apply();
		}
	}

	public String get(String key) {
		return get(key, null);
	}

	public String get(String key, String defaultValue) {
		if(StringUtils.isEmpty(key)) {
			return defaultValue;
		} else {
			return preference.getString(key, defaultValue);
		}
	}

	public void add(String key, int value) {
		if(StringUtils.isEmpty(key)) {
			LogUtil.e("UtilSharedPre", ":::add: key should not be empty");
		} else {
			SharedPreferences.Editor editor = preference.edit();
			editor.putInt(key, value);
			editor.apply();
		}
	}

	public void add(String key, long value) {
		if(StringUtils.isEmpty(key)) {
			LogUtil.e("UtilSharedPre", ":::add: key should not be empty");
		} else {
			SharedPreferences.Editor editor = preference.edit();
			editor.putLong(key, value);
			editor.apply();
		}
	}

	/**
	 * Read each key with the type it was written with; SharedPreferences throws ClassCastException
	 * on a mismatch, e.g. getInt on a key stored by add(String, String).
	 */
	public int getInt(String key) {
		if(StringUtils.isEmpty(key)) {
			return 0;
		} else {
			return preference.getInt(key, 0);
		}
	}

	public long getLong(String key) {
		return getLong(key, 0);
	}

	public long getLong(String key, long defaultValue) {
		if(StringUtils.isEmpty(key)) {
			return defaultValue;
		} else {
			return preference.getLong(key, defaultValue);
		}
	}
	
	public int getInt(String key, int defVal) {
		if(StringUtils.isEmpty(key)) {
			return defVal;
		} else {
			return preference.getInt(key, defVal);
		}
	}
	
	public void add(String key, boolean value) {
		if(StringUtils.isEmpty(key)) {
			LogUtil.e("UtilSharedPre", ":::add: key should not be empty");
		} else {
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean(key, value);
			editor.apply();
		}
	}
	
	public boolean getBoolean(String key) {
		if(StringUtils.isEmpty(key)) {
			return false;
		} else {
			return getBoolean(key, false);
		}
	}
	
	public boolean getBoolean(String key, boolean defVal) {
		if(StringUtils.isEmpty(key)) {
			return defVal;
		} else {
			return preference.getBoolean(key, defVal);
		}
	}
	
	public void remove(String key) {
		if(StringUtils.isEmpty(key)) {
			LogUtil.e("UtilSharedPre", ":::add: key should not be empty");
		} else {
			SharedPreferences.Editor editor = preference.edit();
			editor.remove(key);
			editor.apply();
		}
	}

	/**
	 * The instance is created when getInstance first loads this holder class, which the JVM does
	 * once and thread-safely.
	 */
	private static class SharedPreUtilSingletonHolder {
		public static final UtilSharedPre instance = new UtilSharedPre();
	}
}

/*
 * Reads app settings from the Parse remote config, each with a built-in default, and limits how
 * often that config and the category and keyword data that depend on it are refreshed.
 * refreshConfigCategoryAndKeyWord runs at most once per CONFIG_REFRESH_INTERVAL, using a timestamp
 * kept in UtilSharedPre, and starts the config fetch plus the category and keyword tasks. Each
 * getter reads ParseConfig.getCurrentConfig(), so it sees whatever config was last fetched, and
 * falls back to its default when there is no config or the key is absent.
 */
package com.dralalio.utils;

import com.parse.ParseConfig;
import com.dralalio.loader.CategoryRefreshTask;
import com.dralalio.loader.KeyWordRetrieveTask;

import hugo.weaving.DebugLog;

@SuppressWarnings("ALL")
public class ParseConfigUtil {
	public static final String DEFAULT_APP_LOGO_URL = "http://www.sample-vendor.example/assets/images/logo.png";
	public static final String DEFAULT_FB_READER_PLUGIN_NAME = "FB_reader_plugin_1_1_0.apk";
	public static final String DEFAULT_FB_READER_BASE_URL = "https://raw.githubusercontent.com/sample-vendor/website/gh-pages/apk/";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; it is compared with differences of
	 * System.currentTimeMillis() and fits in int arithmetic before widening to long.
	 */
	private static final long CONFIG_REFRESH_INTERVAL = 24 * 60 * 60 * 1000;
	private static final int CONFIG_CATEGORY_LIMIT_DEFAULT = 100;
	private static final int KEY_WORD_LIMIT_DEFAULT = 12;
	private static final long DEFAULT_INVITE_CODE_DIVIDER = 100000000;
	private static final String KEY_WORD_MAX_OFF_SET = "key_word_max_off_set";
	private static final String CONFIG_CATEGORY_LIMIT = "category_limit";
	private static final String KEY_WORD_LIMIT = "key_word_limit";
	private static final String CONFIG_INVITE_CODE_DIVIDER = "invite_code_divider";
	private static final int KEY_WORD_MAX_OFF_SET_DEFAULT = 5;

	/**
	 * Safe to call on every start, since it does nothing unless more than a day has passed since
	 * the stored LAST_CONFIG_RETRIEVED time.
	 */
	public static void refreshConfigCategoryAndKeyWord() {
		long lastRetrieve = UtilSharedPre.getInstance().
				getLong(UtilSharedPre.LAST_CONFIG_RETRIEVED);
		long currentTime = System.currentTimeMillis();
		// On first run getLong returns 0, so the difference is the whole current epoch time and
		// the refresh always happens.
		if(currentTime - lastRetrieve > CONFIG_REFRESH_INTERVAL) {
			// The timestamp is stored before any work starts, so a fetch or task that fails is not
			// retried until the next interval has passed.
			UtilSharedPre.getInstance().add(UtilSharedPre.LAST_CONFIG_RETRIEVED,
					currentTime);

			// Fetches asynchronously; the getters below keep seeing the previously fetched config
			// until this completes.
			ParseConfig.getInBackground();
			// The category refresh runs only after markCategoryReady has set the flag; before
			// that, only a log line is written.
			if(UtilSharedPre.getInstance().isCategoryReady()) {
				new CategoryRefreshTask().execute();
			} else {
				LogUtil.d("category", "This is the first time that user starts " +
						"the application. The category will be retrieved on " +
						"SubCategoryListLoader.");
			}

			KeyWordRetrieveTask keyWordRetrieveTask = new KeyWordRetrieveTask();
			keyWordRetrieveTask.execute();
		}
	}

	@DebugLog
	public static long getInviteCodeDivider() {
		// When no config has been fetched, getCurrentConfig() is null and the constant is
		// returned; otherwise the same constant is passed to getLong, so a missing key also yields
		// it. The getters below follow this pattern.
		ParseConfig config = ParseConfig.getCurrentConfig();
		return config == null
				? DEFAULT_INVITE_CODE_DIVIDER
				: ParseConfig.getCurrentConfig().getLong(CONFIG_INVITE_CODE_DIVIDER, DEFAULT_INVITE_CODE_DIVIDER);
	}

	public static int getCategoryLimit() {
		LogUtil.e("ParseConfigUtil", "getCategoryLimit ::: ");
		ParseConfig config = ParseConfig.getCurrentConfig();
		return config == null
				? CONFIG_CATEGORY_LIMIT_DEFAULT
				: ParseConfig.getCurrentConfig().getInt(
				CONFIG_CATEGORY_LIMIT, CONFIG_CATEGORY_LIMIT_DEFAULT);
	}

	public static int getKeyWordLimit() {
		ParseConfig config = ParseConfig.getCurrentConfig();
		return config == null
				? KEY_WORD_LIMIT_DEFAULT
				: ParseConfig.getCurrentConfig().getInt(
				KEY_WORD_LIMIT, KEY_WORD_LIMIT_DEFAULT);
	}

	/**
	 * Always false, so SyncUtils.TriggerRefresh marks a sync expedited only when its own
	 * immediately argument is true.
	 */
	public static boolean syncImmediately() {
		return false;
	}

	/**
	 * Math.random() is in [0, 1), so the result runs from 0 to max-1: with the default offset 5 it
	 * is 0 to 4, and an offset of 0 always yields 0.
	 */
	public static int getSkipKeyWord() {
		return (int) (Math.random() * getSkipKeyWordConfig());
	}

	private static int getSkipKeyWordConfig() {
		ParseConfig config = ParseConfig.getCurrentConfig();
		return config == null
				? KEY_WORD_MAX_OFF_SET_DEFAULT
				: ParseConfig.getCurrentConfig().getInt(
				KEY_WORD_MAX_OFF_SET, KEY_WORD_MAX_OFF_SET_DEFAULT);
	}

	public static int getSingleRewardCount() {
		return 100;
	}

	/**
	 * Returns 24 * 60 * 60 = 86,400, the number of seconds in a day, and is not read from the
	 * remote config.
	 */
	public static long getSyncFrequency() {
		return 24 * 60 * 60;
	}

	public static String getFBReaderPluginName() {
		ParseConfig config = ParseConfig.getCurrentConfig();
		return config == null
				? DEFAULT_FB_READER_PLUGIN_NAME
				: ParseConfig.getCurrentConfig().getString("fBReaderPluginName", DEFAULT_FB_READER_PLUGIN_NAME);
	}

	public static String getFBReaderPluginBaseUrl() {
		ParseConfig config = ParseConfig.getCurrentConfig();
		return config == null
				? DEFAULT_FB_READER_BASE_URL
				: ParseConfig.getCurrentConfig().getString("fBReaderPluginBaseUrl", DEFAULT_FB_READER_BASE_URL);
	}

	/**
	 * Unlike the name and URL getters, the MD5 and size fallbacks are inline literals repeated in
	 * both branches, so a change must be made in both places.
	 */
	public static String getFBReaderPluginApkMd5() {
		ParseConfig config = ParseConfig.getCurrentConfig();
		return config == null
				? "e642fb7cf8ac79c5b2beb5c93a1e4eb3"
				: ParseConfig.getCurrentConfig().getString("fBReaderPluginApkMd5", "e642fb7cf8ac79c5b2beb5c93a1e4eb3");
	}

	public static int getFBReaderPluginApkSize() {
		ParseConfig config = ParseConfig.getCurrentConfig();
		return config == null
				? 6617800
				: ParseConfig.getCurrentConfig().getInt("fBReaderPluginApkSize", 6617800);
	}

	public static String getAppIconUrl() {
		ParseConfig config = ParseConfig.getCurrentConfig();
		return config == null
				? DEFAULT_APP_LOGO_URL
				: ParseConfig.getCurrentConfig().getString("appIconUrl", DEFAULT_APP_LOGO_URL);
	}

	/**
	 * Returns false both when no config exists and when the imgReady key is missing.
	 */
	public static boolean isImgReady() {
		ParseConfig config = ParseConfig.getCurrentConfig();
		return !(config == null)
				? ParseConfig.getCurrentConfig().getBoolean("imgReady", false)
				: false;
	}

	public static int getMiniKeyWordFrequency() {
		ParseConfig config = ParseConfig.getCurrentConfig();
		return config == null
				? 10
				: ParseConfig.getCurrentConfig().getInt("miniKeyWordFrequency", 10);
	}

	public static int getLetterCount() {
		ParseConfig config = ParseConfig.getCurrentConfig();
		return config == null
				? 100
				: ParseConfig.getCurrentConfig().getInt("letterCount", 100);
	}

	public static int getFaqCount() {
		ParseConfig config = ParseConfig.getCurrentConfig();
		return config == null
				? 100
				: ParseConfig.getCurrentConfig().getInt("faqCount", 100);
	}
}

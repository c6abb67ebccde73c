/*
 * Collects app-wide constants: feature switches, bundle and intent keys, request codes, loader
 * ids, file-type strings, status codes and backend field names. It has no methods or instance
 * state, and nested static classes group related keys so callers write
 * ConstantCopy.PARSE_USER.DEVICE_ID and the like.
 */
package com.dralalio.constants;

public class ConstantCopy {

	/**
	 * Compile-time boolean switches for the text, audio, video and image features, each set to
	 * false here.
	 */
	public static final boolean DEVELOPING_TXT = false;
	public static final boolean DEVELOPING_MP3 = false;
	public static final boolean DEVELOPING_VIDEO = false;
	public static final boolean DEVELOPING_IMG = false;
	/**
	 * Minimum gap between speed updates, 1500 ms, that is 1.5 seconds.
	 */
	public static final int MINI_SPEED_UPDATE_GAP_IN_MILLI_SECONDS = 1500;
	public static final int MAX_LENGTH_TITLE = 20;
	public static final String DOT = ".";
	public static final String SPACE = " ";
	public static final String CATEGORY_TYPE_IMG = "img";
	
	public static final class REQUEST_CODE {
		public static final int TURN_ON_APP_WITH_USAGE = 12;
	}
	
	public static final int STATUS_NORMAL = 1;
	
	public static final String KEY_ERASE_LOCAL_DATA = "erase_local_data";
	
	public static final String KEY_NOTIFICATION_MESSAGE = "notification_message";
	public static final String KEY_NOTIFICATION_PARAM = "notification_param";
	
	public static final String KEY_PARSE_RESOURCE_BEAN = "key_parse_resource_bean";
	public static final String KEY_PARSE_RESOURCE_BEAN_OBJECT_ID = "key_parse_resource_bean_object_id";
	
	public static final String KEY_SELECTED_CATEGORY_ID = "key_selected_category_id";
	public static final String KEY_SELECTED_BOTTOM_CATEGORY_IDS = "key_selected_bottom_category_ids";
	public static final String KEY_SELECTED_SINGLE_BOTTOM_CATEGORY_NAME = "key_selected_single_bottom_category_name";
	public static final String KEY_SUB_CATEGORY_ID = "key_sub_category_id";
	public static final String KEY_SUB_CATEGORY_NAME = "key_sub_category_name";
	public static final String KEY_PARSE_RESOURCE_FRAGMENT_INDEX = "key_parse_resource_fragment_index";
	/**
	 * A negative sentinel resource type; the other type codes in this class are non-negative.
	 */
	public static final int RESOURCE_TYPE_ROOT = -1;
	
	public static final String ROOT_CATEGORY_NAME = "root";
	
	public static final String VISITED_COUNT = "visitedCount";
	/**
	 * Labels for the favorite toggle: "收藏" means add to favorites and "取消收藏" means remove from
	 * favorites.
	 */
	public static final String ADD_FAVORITE = "收藏";
	public static final String DELETE_FAVORITE = "取消收藏";
	
	public static final String ACTION_DOWNLOAD_PROGRESS_UPDATE = "ren.jun.suo.qiu.PROGRESS_UPDATE";

	/**
	 * Display names of the local-resources and cached-resources folders.
	 */
	public static final String ALL_FILE_FOLDER_DEFAULT_NAME = "本地资源";
	public static final String PARSE_FILE_FOLDER_DEFAULT_NAME = "缓存资源";
	public static final String PARSE_APP_FOLDER = "app_Parse";
	
	/**
	 * Backend column names used when ordering or reading records.
	 */
	public static final class FIELD_PARSE {
	    public static final String ORDER = "order";
	    public static final String UPDATED_AT = "updatedAt";
	}
	
	public static final String KEY_EMAIL = "keyEmail";
	public static final String KEY_PASSWORD = "keyPassword";
	public static final String KEY_STAR = "keyStar";
	public static final String KEY_SKIP = "skip";
	public static final String KEY_OPEN_DIRECTLY = "keyOpenDirectly";
	public static final String KEY_DOWNLOAD_UPDATE = "keyDownloadUpdate";
	public static final String KEY_COMMAND = "keyCommand";
	public static final String KEY_FRAGMENT_TYPE = "key_fragment_type";
	/**
	 * The constant name and its value differ; code that reads the bundle must use this constant,
	 * not a string literal built from the name.
	 */
	public static final String KEY_KEY_WORDS = "searchWords";
	public static final String KEY_RESOURCE_ID = "keyResourceId";
	public static final String KEY_RESOURCE_TYPE = "keyResourceType";
	public static final String KEY_RESTART_APP = "keyRestartApp";
	public static final String KEY_POSITION = "keyPosition";
	public static final String KEY_LOCK_ACCOUNT = "lockAccount";
	
	public static final String KEY_IMAGE_URL = "KEY_IMAGE_URL";

	public static final String KEY_HIDE_APP = "key_hide_app";
	public static final String KEY_TOGGLE_PIN = "togglePin";
	
	/**
	 * Same string as PARSE_USER.DEVICE_ID and PARSE_INSTALLATION.DEVICE_ID, so the three keys are
	 * interchangeable at runtime.
	 */
	public static final String DEVICE_ID_RAW = "deviceId";

	public static final String ERROR_ONE_ACCOUNT_ALLOWED = "oneAccountAllowed";
	public static final class PARSE_USER {
		public static final String CUSTOM_NAME = "customName";
		public static final String DEVICE_ID = "deviceId";
		public static final String EMAIL_FACEBOOK = "emailFacebook";
		public static final String USER_NAME_TWITTER = "userNameTwitter";

		public static final String INVITER_CODE = "inviterCode";
		public static final String INVITE_CODE = "inviteCode";
	}

	public static final class PARSE_INSTALLATION {
		public static final String DEVICE_ID = "deviceId";
		public static final String MODEL = "model";
		public static final String STATUS = "status";
		public static final String USER = "user";
	}
	
	public static final String CACHE_DIRECTORY_RETROFIT = "cache_directory";
	/**
	 * 100 * 1024 * 1024 is evaluated in int arithmetic as 104,857,600 bytes (100 MiB), which fits
	 * in an int before widening to long.
	 */
	public static final long CACHE_SIZE_RETROFIT = 100 * 1024 * 1024;
	public static String CACHE_NO_CACHE = "no-cache";
	
	/**
	 * Number of columns in the staggered grid.
	 */
	public static final int STAGGER_VIEW_COLUMN_COUNT = 2;
	public static final int COUNT = 20;
	
	/**
	 * Android LoaderManager ids must be distinct within one manager; these are 7, 8 and 10.
	 */
	public static final int LOADER_ID_LIST_SEARCH_HISTORY = 7;
	public static final int LOADER_ID_RETRIEVE_PARSE_RESOURCE = 8;
	public static final int LOADER_ID_LIST_SUB_CATEGORY = 10;

	public static final int REQ_CHANGE_PASSWORD = 64;
	public static final int REQUEST_FILTER = 23;
	public static final int REQUEST_BROWSE_IMAGE = 23;
	public static final int REQUEST_COACH = 58;
	public static final int REQUEST_CODE_SETTINGS = 24;
	
	public static final String RJSQ_APP_COMMAND_ACTION = "ren.jun.suo.qiu.APP_COMMAND";
	
	public static final String INTENT_LOCK_ACCOUNT = "lockAccount";
	public static final String INTENT_LOGOUT_ACCOUNT = "logoutAccount";

	public static final int COMMAND_EXIT_APP = 1;
	/**
	 * Passwords need at least six characters.
	 */
	public static final int MINIMUM_PASSWORD_LENGTH = 6;
	public static final int BASE_RESULT_CODE = 2000;
	
	public static final String AUTH_TOKEN_TYPE_FULL_ACCESS = "FULL_ACCESS";
	public static final String OFFICIAL_EMAIL_ADDRESS = "contact@mail.example";
	/**
	 * Charset name accepted by java.nio.charset.Charset lookups.
	 */
	public static final String ENCODE_GBK = "GBK";
	
	public static final int CATEGORY_CUSTOMIZE = 233;
	
	/**
	 * Unlike the other TYPE_ values this one carries its leading dot, so appending it to a name
	 * needs no DOT.
	 */
	public static final String TYPE_TMP = ".tmp";
	public static final String TYPE_MP3 = "mp3";
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_IMAGE = "image";
	/**
	 * File extension for images, whereas TYPE_IMAGE holds the category word "image".
	 */
	public static final String TYPE_IMAGE_1 = "jpg";
	public static final String TYPE_TXT = "txt";
	public static final String TYPE_ALL = "all";

	public static final int VALUE_REPORT_TYPE_VIOLATED_COPY_RIGHT = 11;
	public static final int VALUE_REPORT_TYPE_NON_ADULT = 12;
	
	public static final int KEY_WORD_TYPE_USER_INPUT = 1;
	public static final int KEY_WORD_TYPE_PARSE = 2;
	public static final int KEY_WORD_TYPE_SHOW_SEARCH_HINT = 3;
	public static final int KEY_WORD_TYPE_MORE_RESOURCE = 4;
	
	/**
	 * Generic on/off flag values: 1 means on, 0 means off.
	 */
	public static final int CODE_STATUS_ON = 1;
	public static final int CODE_STATUS_OFF = 0;
	
	public static final int STATUS_LIKED = 1;
	public static final int STATUS_CANCELLED = 0;
	
	public static final int STATUS_CATEGORY_ON = 1;
	
	public static final int SORT_BY_LAST_OPENED = 0;
	public static final int SORT_BY_CREATED = 2;

	/**
	 * Fragment type codes run from 1 to 6, one per screen.
	 */
	public static final int FRAGMENT_DOWNLOAD = 1;
	public static final int FRAGMENT_FAVORITE = 2;
	public static final int FRAGMENT_RECENT = 3;
	public static final int FRAGMENT_LETTER = 4;
	public static final int FRAGMENT_KEYWORD = 5;
	public static final int FRAGMENT_FAQ = 6;
}

/*
 * Static helpers shared across the app; the only mutable field is the cached device id. They build
 * query filter maps for the Parse backend, which Gson serializes to JSON, and the matching sort
 * strings. They also group fetched categories into preferences, report errors to Crashlytics, wipe
 * local data on logout, and decide Chinese script conversion from the language preference. A
 * tapped resource is routed to a viewer by its type string. Downloads work as a pair: a task
 * writes to the ".tmp" path from getTmpLocalStoredPathForParseFile, and onFileDownloaded later
 * renames it to the path without that suffix. Most methods reach the context through
 * OFashionApplication.getInstance(), so that instance must already exist.
 */
package com.dralalio.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.FileProvider;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.umeng.analytics.MobclickAgent;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.model.CategoryFilterBean;
import com.dralalio.model.CategoryFilterBeanExclusive;
import com.dralalio.model.CategoryTypeFilterBeanExclusive;
import com.dralalio.model.FavCountGreaterFilterBean;
import com.dralalio.model.FrequencyFilterBeanGreaterThan;
import com.dralalio.model.KeyWordFilterBean;
import com.dralalio.model.LocalCategory;
import com.dralalio.model.ParseCategoryDto;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.model.ParseResourceFavorite;
import com.dralalio.model.TypeFilterBean;
import com.dralalio.ui.activity.MainActivity;
import com.dralalio.ui.activity.OFashionApplication;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import ren.jun.suo.qiu.R;

public class AppUtil {
    public static final String CATEGORY_ID_GOOD = "dhJlZFCEoY";
    /**
     * Intents built here call setPackage with this value, so they resolve only to activities
     * inside that one package.
     */
    public static final String FB_READER_PACKAGE_NAME = "com.rjsq.demo";
    public static final String CATEGORY_ID_X = "GPf75GRIze";

    /**
     * Picks the unit from the base-1024 logarithm, capped at TB. Bytes print with no decimals;
     * larger units print with two decimals and grouping separators from the default locale.
     * Example: 1536 gives a log ratio of about 1.06, so digitGroups is 1; 1536 / 1024 = 1.5, which
     * prints as "1.50 KB". Zero, negative and NaN sizes all fail the > 0 test and return "0 B".
     */
    public static String sizeToStr(double fileSizeInBytes) {
        if (fileSizeInBytes > 0) {
            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            int kb = 1024;
            // The cast truncates toward zero, so 1023 bytes gives a ratio of about 0.9997,
            // digitGroups 0, and the result "1,023 B".
            int digitGroups = (int) (Math.log10(fileSizeInBytes) / Math.log10(kb));

            if (digitGroups >= units.length) {
                digitGroups = units.length - 1;
            }

            double ret = fileSizeInBytes / Math.pow(kb, digitGroups);

            // The inner format builds the outer pattern, either "%,.0f %s" or "%,.2f %s". The "%%"
            // is needed so a literal "%s" survives the first pass.
            return String.format(String.format("%s %%s", digitGroups == 0 ? "%,.0f" : "%,.2f"),
                    ret, units[digitGroups]);
        }
        return "0 B";
    }

    /**
     * Hashes the decimal prefix followed directly by the pin, as one UTF-8 string, and returns the
     * digest as 32 lowercase hex characters.
     */
    public static String hashPINByMD5(long prefix, String pin) {
        return Hashing.md5().hashString(Long.toString(prefix) + pin, Charsets.UTF_8).toString();
    }

    public static boolean isBeforeLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Short-circuits so that AppOpsManager is only asked on Lollipop and later, where the
     * preference marks usage stats as supported. Older devices, and devices flagged unsupported,
     * count as permitted.
     */
    public static boolean isAppUsagePermitted() {
        return isBeforeLollipop() ||
                !UtilSharedPre.getInstance().isAppUsageSupported() ||
                isAppUsagePermittedAfterLollipop();
    }

    public static UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) OFashionApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isAppUsagePermittedAfterLollipop() {
        boolean granted = true;
        if (UtilSharedPre.getInstance().isAppUsageSupported()) {
            AppOpsManager appOpsManager = (AppOpsManager)
                    OFashionApplication.getInstance().getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), OFashionApplication.getInstance().getPackageName());
            // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
            // return false.
            granted = mode == AppOpsManager.MODE_ALLOWED;
        }
        return granted;
    }

    /**
     * Avoids repeating the manufacturer when the model already starts with it, compared
     * case-insensitively. Example: manufacturer "acme" with model "X1" gives "Acme X1", and model
     * "acme X1" gives "Acme X1" too.
     */
    public static String getModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + ' ' + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest untouched; null and empty input
     * both return "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Streams the input into the target path in 1 KB chunks and logs the elapsed time. Every
     * exception is caught and only logged, so the caller cannot tell whether the copy failed, and
     * a partly written file stays on disk. A null target logs an error and returns without reading
     * the stream.
     */
    public static void copyAsset(InputStream in, String targetFileName) {
        try {
            long beginTime = System.currentTimeMillis();
            if (targetFileName != null) {
                LogUtil.d("AssetsUtil", ":::copyAsset: copying file to : " + targetFileName);
                // Both streams are closed after the copy, a failed one included.
                try (InputStream input = in; OutputStream out = new FileOutputStream(targetFileName)) {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = input.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                }
                Log.v("Zipper", ":::copyAsset: cost time : " + (System.currentTimeMillis() - beginTime));
            }
            else {
                Log.e("copyAsset",":::copyAsset:no target file  ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("AssetsUtil", ":::copyAsset:" + e.getMessage());
        }
    }

    /**
     * Compares the lists as multisets. Two nulls are equal and a single null is unequal; otherwise
     * each element must occur the same number of times, in any order. Example: [a, b, a] and [a,
     * a, b] are equal, while [a, b] and [a, b, b] are not, because b's count ends at -1. Matching
     * relies on equals and hashCode, and null elements work because HashMap accepts a null key.
     */
    public static boolean isEqualList(List<?> list, List<?> list1) {
        boolean rs = false;
        if (list == null) {
            rs = list1 == null;
        } else if (list1 != null) {
            // Compare element occurrence counts, ignoring order
            Map<Object, Integer> repeatCountMap = new HashMap<>();
            for (Object element : list) {
                Integer elemCount = repeatCountMap.get(element);
                if (elemCount == null) {
                    repeatCountMap.put(element, 1);
                } else {
                    repeatCountMap.put(element, elemCount + 1);
                }
            }

            // Each element of the second list spends one occurrence. An element never seen in the
            // first list ends the check at once.
            for (Object element : list1) {
                Integer elemCount = repeatCountMap.get(element);
                if (elemCount != null) {
                    repeatCountMap.put(element, elemCount - 1);
                } else {
                    return false;
                }
            }

            // A positive leftover means the first list has extra copies; a negative one means the
            // second list has.
            for (Integer counter : repeatCountMap.values()) {
                if (counter != 0) {
                    return false;
                }
            }
            rs = true;
        }
        return rs;
    }

    /**
     * True for two nulls, false when exactly one is null, otherwise delegates to equals. For mixed
     * CharSequence types that check can fail on identical text; for example, a String never equals
     * a StringBuilder.
     */
    public static boolean isEqual(CharSequence s1, CharSequence s2) {
        return s1 == null && s2 == null || !(s1 == null || s2 == null) && s1.equals(s2);
    }

    /**
     * These constants are compared against the ANDROID_ID returned by getUUID.
     */
    public static final String UUID_PIXEL = "c0dcf1ebfa8afe5a";
    public static final String UUID_SMARTISAN = "d71da61bd17659b3";
    public static final String UUID_SAMSUNG = "62f79dde404faed3";
    public static final String UUID_EDGE = "80a297893c58b6d3";
    public static final String UUID_LG = "1c972e5df670fa6d";
    public static final String UUID_ZTE = "cd783a3c27fb8b8b";

    /**
     * True when this device's ANDROID_ID matches any of the listed constants.
     */
    @DebugLog
    public static boolean isTonyDevice() {
        String uuid = AppUtil.getUUID();
        return UUID_PIXEL.equals(uuid)
                || UUID_SMARTISAN.equals(uuid)
                || UUID_SAMSUNG.equals(uuid)
                || UUID_SAMSUNG.equals(uuid)
                || UUID_EDGE.equals(uuid)
                || UUID_LG.equals(uuid)
                || UUID_ZTE.equals(uuid)
                ;

    }

    public static boolean isPixel() {
        String uuid = AppUtil.getUUID();
        return UUID_PIXEL.equals(uuid);
    }

    public static boolean isSmartisan() {
        String uuid = AppUtil.getUUID();
        return UUID_SMARTISAN.equals(uuid);
    }

    /**
     * Filled lazily by getUUID and then kept for the lifetime of the process.
     */
    private static String deviceId;

    @DebugLog
    public static String getUUID() {
        // The value is looked up again whenever the cache is null or empty, so an empty result
        // from Settings is retried on the next call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(OFashionApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        }
        LogUtil.d("deviceId:" + deviceId);
        return deviceId;
    }

    /**
     * Returns null instead of "{}" when no condition applies, so callers can send no filter at
     * all.
     */
    public static String constructFilter(ArrayList<String> selectedBottomCategoryId, String keyword) {
        Map<String, Object> result = constructFilterInMap(selectedBottomCategoryId, keyword);
        return result.size() > 0 ? new Gson().toJson(result) : null;
    }

    /**
     * A likesCount of 0 adds no likes condition.
     */
    public static Map<String, Object> constructFilterInMap(ArrayList<String> selectedBottomCategoryId, String keyword) {
        return constructFilterInMap(selectedBottomCategoryId, keyword, 0);
    }

    private static KeyWordFilterBean getKeyWordFilter(String str) {
        KeyWordFilterBean bean = new KeyWordFilterBean();
        bean.setKeyWord(str);
        return bean;
    }

    private static FavCountGreaterFilterBean getFavCountGreaterFilterBean(int favCount) {
        FavCountGreaterFilterBean bean = new FavCountGreaterFilterBean();
        bean.setMinimum(favCount);
        return bean;
    }

    private static FrequencyFilterBeanGreaterThan getFrequencyFilterBeanGreaterThan(int favCount) {
        FrequencyFilterBeanGreaterThan bean = new FrequencyFilterBeanGreaterThan();
        bean.setMinimum(favCount);
        return bean;
    }

    private static CategoryFilterBean getCategoryJsonParamsFilterInclusive(ArrayList<String> categoryIds) {
        CategoryFilterBean bean = new CategoryFilterBean();
        bean.setCategoryList(categoryIds);
        return bean;
    }

    private static TypeFilterBean getTypeFilterBeanJsonParamsFilterInclusive(ArrayList<String> categoryIds) {
        TypeFilterBean bean = new TypeFilterBean();
        bean.setTypeList(categoryIds);
        return bean;
    }

    private static CategoryFilterBeanExclusive getCategoryJsonParamsFilterExclusive(List<String> categoryIds) {
        CategoryFilterBeanExclusive bean = new CategoryFilterBeanExclusive();
        bean.setCategoryList(categoryIds);
        return bean;
    }

    /**
     * Groups the fetched categories by type and skips type -1. Each group is stored in preferences
     * through UtilSharedPre.add, and the group for categoryType is returned. Example: types [1, 1,
     * 2, -1] store a two-item list for type 1 and a one-item list for type 2; asking for 2 returns
     * that one-item list, and asking for 3 returns null. A null or empty DTO stores nothing and
     * returns null. The returned list is the same instance handed to add.
     */
    public static ArrayList<LocalCategory> persistCategory(ParseCategoryDto parseCategoryDto, int categoryType) {
        ArrayList<LocalCategory> requestList = null;
        if ( parseCategoryDto != null &&
                parseCategoryDto.getParseCategoryList() != null &&
                parseCategoryDto.getParseCategoryList().size() != 0) {
            Map<Integer, ArrayList<LocalCategory>> typeMap = new HashMap<>();
            for (LocalCategory localCategory : parseCategoryDto.getParseCategoryList()) {
                if (localCategory.getCategoryType() != -1) {
                    if (typeMap.containsKey(localCategory.getCategoryType())) {
                        typeMap.get(localCategory.getCategoryType()).add(localCategory);
                    } else {
                        ArrayList<LocalCategory> list = new ArrayList<>();
                        list.add(localCategory);
                        typeMap.put(localCategory.getCategoryType(), list);
                    }
                }
            }

            for (Integer type : typeMap.keySet()) {
                UtilSharedPre.getInstance().add(type, typeMap.get(type));
            }
            requestList = typeMap.get(categoryType);
        }
        return requestList;
    }

    public static boolean isEmptyList(List after) {
        return after == null || after.size() == 0;
    }

    public static int getSize(List after) {
        return after == null ? 0 : after.size();
    }

    /**
     * True only when a manager exists, an active network exists and reports connected, and its
     * state is CONNECTED. Any missing piece yields false.
     */
    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) OFashionApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pattern.quote wraps the text in \Q...\E so regex metacharacters match literally; for
     * example, "a.b" becomes "\Qa.b\E". Null stays null.
     */
    public static String constructRegixForKeyword(String after) {
        if (after == null) {
            return null;
        }
        return Pattern.quote(after);
    }

    public static String f2j(String after) {
        return after;
    }

    public static boolean isEmptyArray(String[] selectedBottomCategoryId) {
        return selectedBottomCategoryId == null || selectedBottomCategoryId.length == 0;
    }

    /**
     * A null array stays null, so the list overload adds no category condition.
     */
    public static Map<String, Object> constructFilterInMap(String[] selectedBottomCategoryId, String keyword, int likesCount) {
        return constructFilterInMap(selectedBottomCategoryId != null ? array2List(selectedBottomCategoryId) : null, keyword, likesCount);
    }

    @NonNull
    private static ArrayList<String> array2List(String[] selectedBottomCategoryId) {
        ArrayList<String> myList = new ArrayList<>();
        Collections.addAll(myList, selectedBottomCategoryId);
        return myList;
    }

    /**
     * Always requires the ON status. While images are not ready, it also adds a type condition
     * built from the single type id "img".
     */
    public static Map<String, Object> constructCategoryFilterInMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("status", ConstantCopy.STATUS_CATEGORY_ON);
        if (!ParseConfigUtil.isImgReady()) {
            result.put("type", getCategoryTypeJsonParamsFilterExclusive());
        }
        return result;
    }

    private static CategoryTypeFilterBeanExclusive getCategoryTypeJsonParamsFilterExclusive() {
        ArrayList<String> categoryTypeIds = new ArrayList<>();
        categoryTypeIds.add("img");
        CategoryTypeFilterBeanExclusive bean = new CategoryTypeFilterBeanExclusive();
        bean.setCategoryTypeList(categoryTypeIds);
        return bean;
    }

    /**
     * Builds a map keyed by column name, and Gson serializes it in constructFilter. Each value is
     * a condition; categoryId, likes and type are separate keys, and the keyword adds an "$or"
     * key. Example: ids [a], keyword "x" and likes 5 give keys categoryId, likes and "$or", plus
     * type while images are not ready.
     */
    public static Map<String, Object> constructFilterInMap(ArrayList<String> selectedBottomCategoryId, String keyword, int likesCount) {
        Map<String, Object> result = new HashMap<>();
        if ( (selectedBottomCategoryId != null && selectedBottomCategoryId.size() > 0) && (!isEmptyList(selectedBottomCategoryId)) ) {
            result.put("categoryId", getCategoryJsonParamsFilterInclusive(selectedBottomCategoryId));
        }
        if (likesCount > 0) {
            result.put("likes", getFavCountGreaterFilterBean(likesCount));
        }
        // While images are not ready, results are restricted to the mp3 and txt types.
        if ( !result.containsKey("type") && !ParseConfigUtil.isImgReady()) {
            ArrayList<String> typeIds = new ArrayList<>();
            typeIds.add("mp3");
            typeIds.add("txt");
            result.put("type", getTypeFilterBeanJsonParamsFilterInclusive(typeIds));
        }
        // The keyword matches when tags equal the raw keyword or when the title satisfies a
        // KeyWordFilterBean built from it. An empty or null keyword adds neither branch.
        if (!TextUtils.isEmpty(keyword)) {
            ArrayList<HashMap<String, Object>> valueConditions = new ArrayList<>();
            HashMap<String, Object> value = new HashMap<>();
            value.put("tags", keyword);
            valueConditions.add(value);
            HashMap<String, Object> value1 = new HashMap<>();
            value1.put("title", getKeyWordFilter(keyword));
            valueConditions.add(value1);
            result.put("$or", valueConditions);
        }
        return result;
    }

    /**
     * In these Parse sort strings a leading "-" means descending, as constructParseSort also
     * shows. A comma separates keys, so "-updatedAt,-likes" sorts by update time first and breaks
     * ties by likes.
     */
    public static String orderByFavCountDesc() {
        return "-likes";
    }

    public static String orderByUpdateDesc() {
        return "-updatedAt";
    }

    public static String orderByOrder() {
        return "-order";
    }

    public static String orderByFavCountUpdateDesc() {
        return "-updatedAt,-likes";
    }

    /**
     * Prints the stack trace locally and also records the throwable as a non-fatal report through
     * Crashlytics.
     */
    public static void logException(Throwable e) {
        e.printStackTrace();
        Crashlytics.getInstance().core.logException(e);
    }

    /**
     * Wraps the message in a new Exception, so the reported stack trace points at this call rather
     * than at the original failure.
     */
    public static void crashOrLogError(String msg) {
        logException(new Exception(msg));
    }

    public static void crashOrLogError(Throwable e) {
        logException(e);
    }

    /**
     * Both branches end in logException with a new Exception carrying the message; a
     * VALIDATION_ERROR code simply takes the direct path.
     */
    public static void crashOrLogError(int code, String message) {
        if (code == ParseException.VALIDATION_ERROR) {
            logException(new Exception(message));
        } else {
            crashOrLogError(message);
        }
    }

    /**
     * Java overload resolution sends a ParseException here, other Exceptions to the Exception
     * overload and Errors to the Throwable overload. The first two pass on only the code or
     * message and drop the original stack trace; the Throwable overload keeps it.
     */
    public static void crashOrLogError(ParseException e) {
        crashOrLogError(e.getCode(), e.getMessage());
    }

    public static void crashOrLogError(Exception e) {
        crashOrLogError(e.getMessage());
    }

    /**
     * Disables the app lock and resets its PIN first. It then restarts MainActivity with CLEAR_TOP
     * | NEW_TASK, which removes the activities above it, and passes the "logoutAccount" extra as
     * true. Called from MainActivity itself, it only logs.
     */
    public static void logoutAccount(Activity activity) {
        if (!(activity instanceof MainActivity)) {
            LockManager.getInstance().getAppLock().disable();
            LockManager.getInstance().getAppLock().resetPassword();
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("logoutAccount", true);
            activity.startActivity(intent);
        } else {
            LogUtil.e("BaseActivity", ":::called from MainActivity, which should never happen");
        }
    }

    /**
     * Order matters here. The logout flag is set first, and notifications and sync are cancelled
     * before the stores sync would use are wiped. The analytics profile is signed off last.
     */
    public static void preLogout() {
        MemoryUtil.getInstance().setToLogOut(true);
        NotificationUtil.cancelNotification();
        SyncUtils.cancelSync();
        clearApplicationData();
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Clears preferences, then the database through DaoUtil, then the Parse folder on disk.
     */
    private static void clearApplicationData() {
        UtilSharedPre.getInstance().clear();
        DaoUtil.clear();
        clearParseData();
    }

    /**
     * Deletes depth-first. On the first child that fails, it returns false and leaves the
     * remaining children and the directory itself in place. Otherwise the result is that of
     * deleting the directory. A plain file skips the loop and is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        boolean successs = true;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                File file = new File(dir, aChildren);
                String tmpFileName = file.getAbsolutePath();
                boolean success = deleteDir(file);
                if (!success) {
                    successs = false;
                    LogUtil.v("Util", "failed :::deleted file :" + tmpFileName);
                    return successs;
                } else {
                    LogUtil.v("Util", "success :::deleted file :" + tmpFileName);
                }
            }
        }
        successs = dir.delete();

        return successs;
    }

    /**
     * The parent of the cache directory is the app's private data directory. Only its "app_Parse"
     * subfolder is deleted; every other entry is logged as omitted and kept.
     */
    private static void clearParseData() {
        File cacheDir = OFashionApplication.getInstance().getCacheDir();
        File appDir = new File(cacheDir.getParent());
        if (appDir.exists()) {
            String[] subFolders = appDir.list();
            if (subFolders != null) {
                for (String subFolder : subFolders) {
                    File tmpSubFolder = new File(appDir, subFolder);
                    if (TextUtils.equals(subFolder, "app_Parse")){
                        boolean success = deleteDir(tmpSubFolder);
                        if (success) {
                            LogUtil.v("Util", String.format("success :::deleted folder : %s", tmpSubFolder.getAbsolutePath()));
                        } else {
                            LogUtil.v("Util", String.format(" failed :::deleted folder : %s", tmpSubFolder.getAbsolutePath()));

                        }
                    } else {
                        LogUtil.v("Util", String.format(" omitted :::folder : %s", tmpSubFolder.getAbsolutePath()));
                    }
                }
            }
        }
    }

    /**
     * Null and empty lists both give null rather than an empty array.
     */
    public static String[] listToArray(ArrayList<String> selectedBottomCategoryId) {
        return isEmptyList(selectedBottomCategoryId) ? null : selectedBottomCategoryId.toArray(new String[selectedBottomCategoryId.size()]);
    }

    /**
     * Checks a file-name suffix case-insensitively. isMp3, by contrast, compares the whole string,
     * so it expects a bare type such as "MP3" rather than a file name.
     */
    public static boolean isTxt(String file) {
        return file != null && file.toLowerCase().endsWith(".txt");
    }

    public static boolean isMp3(String file) {
        return "mp3".equalsIgnoreCase(file);
    }

    public static String getParseFileUrl(ParseResourceBean parseResourceBean) {
        return parseResourceBean.getFileUrl();
    }

    public static String getDownloadedNotificationTitle(ParseResourceBean parseResourceBean) {
        return getFileDownloadNotificationTitle(parseResourceBean.getTitle(), R.string.downloaded_template);
    }

    public static String getDownloadingNotificationTitle(ParseResourceBean parseResourceBean) {
        return getFileDownloadNotificationTitle(parseResourceBean.getTitle(), R.string.downloading_template);
    }

    /**
     * Fills the "title" tag of the string-resource template with the given title.
     */
    public static String getFileDownloadNotificationTitle(String title, @StringRes int template) {
        return TaggerString.from(template).with("title", title).format();
    }

    /**
     * Builds an ACTION_VIEW intent pinned to the reader package. Its data is a FileProvider
     * content Uri for the cached file, and the read-permission flag lets the other app open it.
     * When conversion applies, the "keyTranslate" extra carries whether the Hong Kong variant is
     * chosen.
     */
    @NonNull
    public static Intent constructFbReaderIntent(String title, String type) {
        Intent fbReaderIntent = new Intent(Intent.ACTION_VIEW);
        if (shouldTranslate()) {
            fbReaderIntent.putExtra("keyTranslate", shouldTranslateIntoHk());
        }
        fbReaderIntent.setPackage(FB_READER_PACKAGE_NAME);
        fbReaderIntent.setData(getUriForFile(title, type));
        fbReaderIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return fbReaderIntent;
    }

    @DebugLog
    private static Uri getUriForFile(String title, String type) {
        // This authority must match a FileProvider declared in the manifest, and the file must sit
        // under its configured paths, or getUriForFile throws IllegalArgumentException.
        String authority = "ren.jun.suo.qiu";
        return FileProvider.getUriForFile(OFashionApplication.getInstance(), authority, new File(CacheUtil.buildCacheFileNameForParseFile(title, type)));
    }

    /**
     * Builds the same kind of intent for a placeholder txt file and asks PackageManager whether
     * any activity in the reader package resolves it.
     */
    public static boolean hasFbReaderPluginInstalled(Activity activity, ParseResourceBean parseResourceBean){
        Intent fbReaderIntent = new Intent(Intent.ACTION_VIEW);
        fbReaderIntent.setPackage(FB_READER_PACKAGE_NAME);
        fbReaderIntent.setData(getUriForFile("dummy_file", "txt"));
        fbReaderIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return activity.getPackageManager().resolveActivity(fbReaderIntent, 0) != null;
    }

    /**
     * An existing file counts as present only when its MD5 equals the configured one. On a
     * mismatch the file is deleted and false is returned, just as when it is missing.
     */
    public static boolean checkFbReaderPluginExisted() {
        File file = getFbReaderPluginFile();
        if (file.exists()) {
            String md5 = getMd5(file);
            boolean isSameVersion = AppUtil.isEqual(md5, ParseConfigUtil.getFBReaderPluginApkMd5());
            if (!isSameVersion) {
                file.delete();
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the digest as lowercase hex, or null after reporting an IOException.
     */
    public static String getMd5(File file) {
        String md5 = null;
        try {
            md5 = Files.hash(file, Hashing.md5()).toString();
        } catch (IOException e) {
            e.printStackTrace();
            logException(e);
        }
        return md5;
    }

    /**
     * Joins the two values by plain concatenation, so the configured base URL must already end
     * with its own separator.
     */
    public static String getFbReaderPluginDownloadUrl() {
        return ParseConfigUtil.getFBReaderPluginBaseUrl() + ParseConfigUtil.getFBReaderPluginName();
    }

    /**
     * Returns SQL ORDER BY clauses for local columns. Any option other than the two named ones
     * falls back to "fileSize DESC".
     */
    public static String getSortOrder(int sortOption) {
        return sortOption == ConstantCopy.SORT_BY_CREATED ? "createdLocal DESC" :
              (sortOption == ConstantCopy.SORT_BY_LAST_OPENED ? "lastOpened DESC" : "fileSize DESC");
    }

    /**
     * Returns "" when no user is logged in.
     */
    public static String getParseUserEmail() {
        return ParseUser.getCurrentUser() != null ? ParseUser.getCurrentUser().getEmail() : "";
    }

    /**
     * Joins the entries with commas and no escaping; for example, ["a", "b"] becomes "a,b". A tag
     * that contains a comma therefore comes back from stringToStringArray as two tags. A null or
     * empty array gives null.
     */
    public static String stringArrayToString(String[] stringList) {
        String localTags = null;
        if (stringList == null || stringList.length == 0) {
            return localTags;
        }
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < stringList.length; i++) {
            strBuilder.append(stringList[i]);
            if (i != stringList.length - 1) {
                strBuilder.append(",");
            }
        }
        localTags = strBuilder.toString();
        return localTags;
    }

    /**
     * String.split drops trailing empty entries, so "a,," returns ["a"]. Null or empty input
     * returns null.
     */
    public static String[] stringToStringArray(String localResourceTags) {
        return TextUtils.isEmpty(localResourceTags)? null: localResourceTags.split(",");
    }


    /**
     * Maps a FileDownloader status to a string resource. Any status not listed, such as error,
     * warn or retry, falls back to the error text.
     */
    @StringRes
    public static int getStatusDescriptionByStatus(int status) {
        int rs = R.string.tasks_manager_demo_status_error;
        switch (status) {
            case FileDownloadStatus.completed:
                rs = R.string.tasks_manager_demo_status_completed;
                break;
            case FileDownloadStatus.paused:
                rs = R.string.tasks_manager_demo_status_paused;
                break;
            case FileDownloadStatus.pending:
                rs = R.string.tasks_manager_demo_status_pending;
                break;
            case FileDownloadStatus.connected:
                rs = R.string.tasks_manager_demo_status_connected;
                break;
            case FileDownloadStatus.progress:
                rs = R.string.tasks_manager_demo_status_progress;
                break;
            case FileDownloadStatus.started:
                rs = R.string.tasks_manager_demo_status_started;
                break;
            default:

        }
        return rs;
    }

    /**
     * Rounds up, so any progress shows at least 1%. For example, 1 of 300 bytes is 0.33 and shows
     * 1, and 299 of 300 is 99.67 and shows 100. The 100.0 literal moves the product into double,
     * so soFarBytes * 100 cannot overflow int. A totalBytes of zero or less gives 0.
     */
    public static int calculateProgress(int soFarBytes, int totalBytes) {
        int percent = 0;
        if (totalBytes <= 0) {
            percent = 0;
        } else {
            double tmpSoFar = soFarBytes * 100.0;
            double tmpPercent = (tmpSoFar)/ totalBytes;
            percent = (int) Math.ceil(tmpPercent);
        }
        return percent;
    }

    /**
     * Conversion is off when the preference is simple Chinese. It is also off when the preference
     * follows the system and the locale is zh_CN. Examples: auto on zh_CN gives false, auto on
     * zh_TW or en_US gives true, and the Hong Kong option gives true on any locale.
     */
    public static boolean shouldTranslate() {
        return (!isEqual(Locale.getDefault().toString(), "zh_CN") || !shouldFollowSystemLanguage()) && !shouldKeepSimpleChinese();
    }

    /**
     * Uses S2HK when the Hong Kong option is chosen. Otherwise, including the auto setting on a
     * non-zh_CN locale, it uses S2TW.
     */
    public static String translateIfNecessary(String fileName) {
        return shouldTranslate()? ChineseConverter.convert(fileName, shouldTranslateIntoHk() ? ConversionType.S2HK : ConversionType.S2TW, OFashionApplication.getInstance()): fileName;
    }

    /**
     * Converts back to simplified Chinese under the same condition that enables the forward
     * conversion.
     */
    public static String translateToSimpleChinese(String fileName) {
        return shouldTranslate()? ChineseConverter.convert(fileName, ConversionType.T2S, OFashionApplication.getInstance()): fileName;
    }

    /**
     * All three preference checks read the same key with the auto value as default, so an unset
     * preference behaves as follow-system.
     */
    public static boolean shouldTranslateIntoHk() {
        return isEqual(UtilSharedPre.getInstance().get(OFashionApplication.getInstance().getString(R.string.pref_key_language_option), OFashionApplication.getInstance().getString(R.string.language_auto_value)),
                OFashionApplication.getInstance().getString(R.string.language_traditional_chinese_hk_value));
    }

    public static boolean shouldFollowSystemLanguage() {
        return isEqual(UtilSharedPre.getInstance().get(OFashionApplication.getInstance().getString(R.string.pref_key_language_option), OFashionApplication.getInstance().getString(R.string.language_auto_value)),
                OFashionApplication.getInstance().getString(R.string.language_auto_value));
    }

    public static boolean shouldKeepSimpleChinese() {
        return isEqual(UtilSharedPre.getInstance().get(OFashionApplication.getInstance().getString(R.string.pref_key_language_option), OFashionApplication.getInstance().getString(R.string.language_auto_value)),
                OFashionApplication.getInstance().getString(R.string.language_simple_chinese_value));
    }

    /**
     * The plugin file lives in the public Downloads directory, under the name taken from remote
     * config.
     */
    @NonNull
    public static File getFbReaderPluginFile() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ParseConfigUtil.getFBReaderPluginName());
    }

    /**
     * A null or empty type counts as an image, and "image" and "jpg" match in any case.
     * isResourceAsImage makes the same check but matches case-sensitively.
     */
    public static boolean resourceTypeAsImage(String type) {
        return TextUtils.isEmpty(type) || "image".equalsIgnoreCase(type) || "jpg".equalsIgnoreCase(type);
    }

    public static String getDownloadUrlForParseFile(ParseResourceBean parseResourceBean) {
        return parseResourceBean.getFileUrl();
    }
    
    public static String getTmpLocalStoredPathForParseFile(ParseResourceBean parseResourceBean) {
    	return getTmpLocalStoredPathForParseFile(parseResourceBean.getTitle(), parseResourceBean.getType());
    }

    /**
     * The temporary download path is the cache path plus ".tmp"; trimFilePath removes that suffix
     * again.
     */
    public static String getTmpLocalStoredPathForParseFile(String title, String type) {
    	return CacheUtil.buildCacheFileNameForParseFile(title, type) + ".tmp";
    }

    /**
     * Cuts the last four characters unconditionally, so the caller must pass a path ending in
     * ".tmp". A path shorter than four characters throws StringIndexOutOfBoundsException.
     */
    public static String trimFilePath(String filePath) {
        return filePath.substring(0, filePath.length() - ".tmp".length());
    }

    /**
     * The download action shows for status 0 and for paused, error, retry or warn. Every other
     * status, including completed and any in-progress state, hides it.
     */
    public static boolean shouldShowDownload(int status) {
        return status == 0 || status == FileDownloadStatus.paused || status == FileDownloadStatus.error || status == FileDownloadStatus.retry || status == FileDownloadStatus.warn;
    }

    public static boolean onTranslating(int status) {
        return status == 4; //translating
    }

    /**
     * Renames the finished ".tmp" file to its final cache path. Guava's Files.move tries a rename
     * and falls back to copy-then-delete.
     */
    public static void onFileDownloaded(BaseDownloadTask task) {
        LogUtil.d("AppUtils", "onFileDownloaded ::: " + task.getUrl());
        String filePath = task.getPath();
        String trimmedFilePath = trimFilePath(filePath);
        try {
            Files.move(new File(filePath), new File(trimmedFilePath));
        } catch (IOException e) {
            e.printStackTrace();
            logException(e);
            // Thrown on, so FileDownloader ends the task in error rather than completed.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Fills the "title" tag in bold and returns styled text rather than a plain String.
     */
    public static Spanned formatContent(@StringRes int template, String title) {
        return TaggerString.from(template).with("title", title, TaggerString.TaggerStyleType.BOLD).formatCustom();
    }

    /**
     * Only a positive duration counts as set; zero or a negative value means it is missing.
     */
    public static boolean hasSetDuration(@NonNull ParseResourceBean parseResourceBean) {
        return parseResourceBean.getDuration() > 0;
    }

    // sorting string
    public static String getResourceSortOrder(boolean isParse) {
        // Gives "-type" for Parse queries and "createdAt DESC" for local queries.
        return isParse? constructParseSort(false, "type"): constructLocalSort(false, "createdAt");
    }

    private static String constructLocalSort(boolean rule, String columnKey) {
        return rule? columnKey + " ASC": columnKey + " DESC";
    }

    private static String constructParseSort(boolean rule, String columnKey) {
        return rule? columnKey: "-" + columnKey;
    }

    public static boolean isResourceAsImage(@NonNull ParseResourceBean resource) {
        return AppUtil.isEqual(resource.getType(), "image") || AppUtil.isEqual(resource.getType(), "jpg") || TextUtils.isEmpty(resource.getType());
    }

    /**
     * Dispatches on the exact, case-sensitive type: "txt" and "mp3" go to their handlers, image
     * types (including a null or empty type) open the image viewer, and anything else shows a
     * toast.
     */
    public static void accessResource(Activity activity, ParseResourceBean resource) {
        if (isEqual(resource.getType(), "txt")) {
            onTxtResourceClicked(activity, resource);
        }
        else if (isEqual(resource.getType(), "mp3")) {
            onMp3ResourceClicked(activity, resource);
        }
        else if (isResourceAsImage(resource)) {
            onImageResourceClicked(activity, resource);
        }
        else {

            ToastUtil.showToast(R.string.not_support);
        }
    }

    private static void onTxtResourceClicked(Activity activity, ParseResourceBean resource) {
        if (CacheUtil.isCacheExists(resource) && hasFbReaderPluginInstalled(activity, resource) && !forceShowDetail()) {
            IntentUtil.doReadTxtInFbReader(activity, resource);
        } else {
            IntentUtil.showResourceActivity(activity, resource.get_id());
        }
    }

    private static boolean forceShowDetail() {
        return true;
    }

    private static void onImageResourceClicked(Activity activity, ParseResourceBean resource) {
        IntentUtil.viewImage(activity, resource);
    }



    /**
     * Opens the player with the remote objectId and category, then records the last-opened time
     * against the local _id.
     */
    private static void onMp3ResourceClicked(Activity activity, ParseResourceBean resource) {
        IntentUtil.playMp3ResourceActivity(activity, resource.getObjectId(), resource.getCategoryId());
        DaoUtil.updateLocalResourceLastOpened(resource.get_id());
		if (AppUtil.isTonyDevice()) {
			ToastUtil.showToast("AppUtil:::patch good ::: ");
		}
    }

    public static void updateResourceAccessSuccess(ParseResourceFavorite parseResourceFavorite) {
        LogUtil.d(parseResourceFavorite.getObjectId() + " Updated success.");
    }


    /**
     * Returns JSON holding a single "frequency" condition whose minimum comes from remote config.
     */
    public static String getMiniKeywordFrequency() {
        Map<String, Object> result = new HashMap<>();
        result.put("frequency", getFrequencyFilterBeanGreaterThan(ParseConfigUtil.getMiniKeyWordFrequency()));
        return new Gson().toJson(result);
    }

    /**
     * Sorts keywords by frequency, highest first.
     */
    public static String getKeyWordOrderByFrequency() {
        return "-frequency";
    }
}

/*
 * Builds cache file paths and manages the files in them. Paths come from two roots: the app's
 * internal cache directory, used for JSON files, and getRootCacheDirectory, which switches to a
 * folder on external storage when the CACHE_DIR preference is set. Resource files live in a fixed
 * two-level subfolder under that root. Reads and writes log and swallow IOException, and reset
 * clears files under the app's data directory.
 */
package com.dralalio.utils;

import android.os.Environment;

import com.dralalio.model.ParseResourceBean;
import com.dralalio.ui.activity.OFashionApplication;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CacheUtil {

    public static final boolean USE_SD_CARD_CACHE_FOLDER = false;
    public static final String DEFAULT_SD_CARD_CACHE_FOLDER = "任君所求";
    public static final String LOCAL_FILE_NAME = "local_file.json";
    public static final String GUIDE_FILE_NAME = "guide_file.json";
    public static final int BUF_SIZE = 1024 * 8;

    public static boolean isCacheExists(ParseResourceBean audio) {
        String fileName = buildCacheFileNameForParseFile(audio.getTitle(), audio.getType());
        File f = new File(fileName);
        return f.exists();
    }

    /**
     * Resolves the name directly under the root cache directory, not under the resource subfolder
     * that the bean overload checks.
     */
    public static boolean isCacheExists(String audio) {
        File f = new File(getRootCacheDirectory(), audio);
        return f.exists();
    }

    public static String getRootCacheDirectory() {
        String result;
        File dir = getAppCacheDirectoryFile();
        result = dir.getAbsolutePath();
        // A non-empty preference value is taken as a folder relative to external storage and
        // created on demand; its path is returned whether or not mkdirs succeeds.
        String customizedCacheDirectory = UtilSharedPre.getInstance().get("CACHE_DIR", null);
        if (StringUtils.isNotEmpty(customizedCacheDirectory)) {
            File cacheFolder = new File(Environment.getExternalStorageDirectory(), customizedCacheDirectory);
            if (!cacheFolder.exists()) {
                cacheFolder.mkdirs();
            }
            result = cacheFolder.getAbsolutePath();
        }
        return result;
    }


    /**
     * Returns null when the file cannot be read, such as when it does not exist yet; the file is
     * always in the internal cache directory, whatever CACHE_DIR holds.
     */
    public static String getJsonStringFromLocalResourceFast(String jsonFileName) {
        String result = null;
        try {
            result =  FileUtils.readFileToString(getFileForLocalResourceJson(jsonFileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.d("ServicesResultCache", ":::getLocalFileFastJsonData:" + result);
        return result;
    }

    public static void saveLocalResourceJsonDataIntoFile(String jsonData, String jsonFileName) {
        try {
            LogUtil.d("ServicesResultCache", ":::saveLocalFileFastJsonData:" + jsonData);
            FileUtils.write(getFileForLocalResourceJson(jsonFileName) ,jsonData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File getFileForLocalResourceJson(String jsonFileName) {
        return new File(getAppCacheDirectoryFile().getAbsolutePath(), jsonFileName);
    }

    public static File getAppCacheDirectoryFile() {
        return OFashionApplication.getInstance().getCacheDir();
    }

    /**
     * Creates the subfolder on each call where it is missing, so callers building paths from it
     * can write without creating directories first.
     */
    public static String getResourceCacheDirectory() {
        File file = new File(getRootCacheDirectory() + "/本地资源/缓存资源");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Example: title "song" with type "mp3" gives "<resource dir>/song.mp3", while title
     * "song.mp3" is kept as is because it already ends with the type.
     */
    @DebugLog
    public static String buildCacheFileNameForParseFile(String title, String type) {
        String result;
        result = CacheUtil.getResourceCacheDirectory() + "/" + title;
        if (!result.endsWith(type)) {
            result += "." + type;
        }
        return result;
    }

    public static String buildCacheFileName(String title) {
        return getRootCacheDirectory() + "/" + title;
    }



    public static File getFileByFileBeingDownloadedBean(ParseResourceBean fileBeingDownloadedBean) {
        return new File(buildCacheFileName(fileBeingDownloadedBean));
    }

    public static String buildCacheFileName(ParseResourceBean fileBeingDownloadedBean) {
        return CacheUtil.buildCacheFileNameForParseFile(fileBeingDownloadedBean.getTitle(), fileBeingDownloadedBean.getType());
    }

    /**
     * Returns false both when the file is absent and when deletion fails.
     */
    public static boolean deleteCacheFile(ParseResourceBean parseFile) {
        File file = new File(buildCacheFileName(parseFile));
        return file.exists() && file.delete();
    }

    public static boolean deleteParseCacheFile(String title, String type) {
        File file = new File(CacheUtil.buildCacheFileNameForParseFile(title, type));
        return file.exists() && file.delete();
    }

    public static void removeCache(String localFileName) {
        File deleted = new File(getResourceCacheDirectory(), localFileName);
        if (deleted.exists()) {
            deleted.delete();
        }
    }

    /**
     * Works on the parent of the cache directory, so files elsewhere in the app's data directory
     * go as well. The user's information, the preferences and databases folders, goes only when
     * deleteUserInfo is true.
     */
    public static void reset(boolean deleteUserInfo) {
        deleteFile(getAppCacheDirectoryFile().getParentFile(), deleteUserInfo);
    }

    /**
     * Skips any file or folder named shared_prefs or databases, at any depth, unless
     * deleteUserInfo is true. Only files are deleted: folders, the cache directory included, stay
     * behind empty.
     */
    private static void deleteFile(File fileOrDirectory, boolean deleteUserInfo) {
        if (!deleteUserInfo && (fileOrDirectory.getName().equals("shared_prefs")
                || fileOrDirectory.getName().equals("databases"))) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteFile(child, deleteUserInfo);
            }
        } else {
            fileOrDirectory.delete();
        }
    }
}

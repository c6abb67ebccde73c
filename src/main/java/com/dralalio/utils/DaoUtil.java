/*
 * Static helpers that read and write the app's local category, keyword and resource tables through
 * the application's ContentResolver, and keep a pin code as JSON in AccountManager user data. The
 * category and keyword refreshes make blocking Retrofit calls, then clear the matching rows and
 * bulk-insert rows built by EntityUtil. The root category id is cached in shared preferences under
 * "root_object_id": initCategory writes it through getRootCategoryId, and getSubCategoryList reads
 * it. Resource refresh looks each bean up by objectId, copies local ids onto beans already stored
 * and inserts the rest, first probing an mp3's duration when it has none.
 */
package com.dralalio.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralalio.constants.ConstantCopy;
import com.dralalio.model.KeyWord;
import com.dralalio.model.LocalCategory;
import com.dralalio.model.LocalCategoryWithCheckBox;
import com.dralalio.model.ParseCategoryDto;
import com.dralalio.model.ParseFrequencyBean;
import com.dralalio.model.ParseFrequencyDto;
import com.dralalio.model.ParseResourceBean;
import com.dralalio.model.ParseResourceDurationBody;
import com.dralalio.model.ParseUpdateDto;
import com.dralalio.model.Pincode;
import com.dralalio.service.retrofit.RestClient;
import com.dralalio.service.retrofit.service.ParseFrequencyService;
import com.dralalio.ui.activity.OFashionApplication;

import hugo.weaving.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ren.jun.suo.qiu.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Just a util class.
 */
public class DaoUtil {

    /**
     * Stores the pin code as JSON under the same user-data key that getPincode reads; nothing is
     * written when the pin code is null or no account is held in MemoryUtil.
     */
    @DebugLog
    public static void updatePincode(Pincode pincode) {
        Account account = MemoryUtil.getInstance().getAccount();
        if (pincode != null && account != null) {
            AccountManager am = AccountManager.get(OFashionApplication.getInstance());
            am.setUserData(account, "ren.jun.suo.qiu", new Gson().toJson(pincode));
        }
    }

    /**
     * Falls back to a freshly constructed Pincode when there is no account, no stored value, or
     * the stored JSON fails to parse.
     */
    @DebugLog
    public static Pincode getPincode() {
        Pincode result = new Pincode();
        Account account = MemoryUtil.getInstance().getAccount();
        if (account != null) {
            AccountManager am = AccountManager.get(OFashionApplication.getInstance());
            String pinCodeJsonString = am.getUserData(account, "ren.jun.suo.qiu");
            if (pinCodeJsonString != null) {
                try {
                    result = new Gson().fromJson(pinCodeJsonString, Pincode.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * @return How much row updated.
     */
    public static int updateLocalResourceById(int localResourceId, int status, int bytesSoFar, int totalBytes, int speed) {
        // Status is always written, but the other columns are only written when positive, so -1 or
        // 0 leaves the stored value alone; e.g. (7, 2, 0, 1000, -1) sets only status and fileSize
        // on row 7, and the provider's updated-row count is returned.
        ContentValues result = new ContentValues();
        result.put("status", status);
        if (bytesSoFar > 0) {
            result.put("bytesSoFar", bytesSoFar);
        }
        if (speed > 0) {
            result.put("speed", speed);
        }
        if (totalBytes > 0) {
            result.put("fileSize", totalBytes);
        }
        return OFashionApplication.getInstance().getContentResolver()
                .update(ContentUris.withAppendedId(ParseResourceBean.CONTENT_URI, localResourceId), result, null, null);
    }

    /**
     * Passes speed -1, so the speed column is not touched.
     */
    @DebugLog
    public static int updateLocalResourceById(int localResourceId, int status, int bytesSoFar, int totalBytes) {
        return updateLocalResourceById(localResourceId, status, bytesSoFar, totalBytes, -1);
    }

    /**
     * Passes totalBytes -1 and, through the next overload, speed -1, so only status and a positive
     * bytesSoFar are written.
     */
    public static int updateLocalResourceById(int localResourceId, int status, int bytesSoFar) {
        return updateLocalResourceById(localResourceId, status, bytesSoFar, -1);
    }

    /**
     * 删除本地持久化资源
     */
    public static int deleteLocalResource(long localResourceId) {
        // Deletes the single row whose id is appended to the resource URI and returns the
        // provider's deleted-row count.
        return OFashionApplication.getInstance().getContentResolver()
                .delete(ContentUris.withAppendedId(ParseResourceBean.CONTENT_URI, localResourceId), null, null);
    }

    /**
     * Returns the number of rows the provider reports as inserted.
     */
    public static int bulkInsertCategory(ContentValues[] contentValues) {
        return OFashionApplication.getInstance().getContentResolver().bulkInsert(LocalCategory.CONTENT_URI, contentValues);
    }

    public static int bulkInsertKeyWord(ContentValues[] contentValues) {
        return OFashionApplication.getInstance().getContentResolver().bulkInsert(KeyWord.CONTENT_URI, contentValues);
    }

    /**
     * A null DTO or an empty list returns before anything is deleted, so a failed or empty fetch
     * keeps the old categories. Otherwise the array holds server rows first and extra names after
     * them; e.g. 5 server categories and 3 extra names give 8 rows, indices 0-4 from the server
     * and 5-7 from resources.
     */
    @DebugLog
    public static void initCategory(ParseCategoryDto parseCategoryDto) {
        if (parseCategoryDto != null) {
            if (AppUtil.isEmptyList(parseCategoryDto.getParseCategoryList())) {
                return;
            }
            clearCategory();
            String[] extraSubCategories = OFashionApplication.getInstance().getResources().getStringArray(R.array.extra_sub_category);
            ContentValues[] contentValues = new ContentValues[parseCategoryDto.getParseCategoryList().size() + extraSubCategories.length];
            ArrayList<LocalCategory> list = parseCategoryDto.getParseCategoryList();
            // A cached root id wins; only when none is cached is the fresh list scanned, and that
            // scan caches the id it finds.
            String rootCategoryId = UtilSharedPre.getInstance().get("root_object_id");
            if (rootCategoryId == null) {
                rootCategoryId = getRootCategoryId(list);
            }
            for (int i = 0; i < list.size(); i++) {
                contentValues[i] = EntityUtil.constructContentValuesForInsert(list.get(i));
            }
            for (int i = 0; i < extraSubCategories.length; i++) {
                // Each extra name becomes a customized category placed directly under the root id.
                contentValues[list.size() + i] = EntityUtil.constructContentValuesForInsert(extraSubCategories[i], rootCategoryId);
            }
            bulkInsertCategory(contentValues);
        }
    }

    /**
     * Runs a blocking execute, so it must stay off the main thread. The query map always has
     * "limit" and gets "where" as a JSON string only when the filter map is non-empty.
     */
    @WorkerThread
    public static void retrieveCategory() {
        Map<String, Object> finalWhere = new HashMap<>();
        finalWhere.put("limit", ParseConfigUtil.getCategoryLimit());
        Map<String, Object> extraParams = AppUtil.constructCategoryFilterInMap();
        if (extraParams != null && extraParams.size() > 0) {
            finalWhere.put("where", new Gson().toJson(extraParams));
        }
        Call<ParseCategoryDto> categoryDtoCall = OFashionApplication.getInstance().getRestClient().getParseCategoryService().getParseCategoryListServiceNonUI(finalWhere);
        try {
            Response<ParseCategoryDto> categoryDtoResponse = categoryDtoCall.execute();
            // A non-successful response has a null body, which initCategory ignores, yet the
            // category-ready flag is still set; an IOException skips both steps.
            initCategory(categoryDtoResponse.body());
            UtilSharedPre.getInstance().markCategoryReady();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void updateSearchKeywordLastUsedTimeStamp(long key) {
        ContentValues values = new ContentValues();
        values.put("lastUsed", System.currentTimeMillis());
        OFashionApplication.getInstance().getContentResolver()
                .update(ContentUris.withAppendedId(KeyWord.CONTENT_URI, key), values, null, null);
    }

    /**
     * Fails fast with a RuntimeException when the application, the REST client or its frequency
     * service is missing; a network IOException is only printed.
     */
    @WorkerThread
    public static void refreshKeyWord() {
        OFashionApplication application = OFashionApplication.getInstance();
        if (application == null) {
            throw new RuntimeException("Application is null");
        }
        RestClient restClient = application.getRestClient();
        if (restClient == null) {
            throw new RuntimeException("restClient is null");
        }
        ParseFrequencyService parseFrequencyService = restClient.getParseFrequencyService();
        if (parseFrequencyService == null) {
            throw new RuntimeException("parseFrequencyService is null");
        }
        int limit = ParseConfigUtil.getKeyWordLimit();
        int skip = ParseConfigUtil.getSkipKeyWord();
        String where = AppUtil.getMiniKeywordFrequency();
        String sortBy = AppUtil.orderByUpdateDesc();
        // Fetches up to the configured limit of keywords after skipping the configured count,
        // filtered and sorted by the server-side strings from AppUtil.
        Call<ParseFrequencyDto> frequencyDtoCall = parseFrequencyService.listParseFrequencyNonUIThread(where, limit, skip, sortBy);
        try {
            Response<ParseFrequencyDto> response = frequencyDtoCall.execute();
            persistKeyWord(response.body());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only keywords of the parse type are cleared, so other types survive. The loop runs from last
     * to first but writes to the same index, so array order equals list order; earlier items are
     * built later and so normally get a lastUsed no older than later ones.
     */
    private static void persistKeyWord(ParseFrequencyDto parseFrequencyDto) {
        if (parseFrequencyDto != null) {
            if (AppUtil.isEmptyList(parseFrequencyDto.getParseFrequencyBeanList())) {
                return;
            }
            clearKeyWord(ConstantCopy.KEY_WORD_TYPE_PARSE);
            ContentValues[] contentValues = new ContentValues[parseFrequencyDto.getParseFrequencyBeanList().size()];
            ArrayList<ParseFrequencyBean> list = parseFrequencyDto.getParseFrequencyBeanList();
            for (int i = list.size() - 1; i >= 0; i--) {
                contentValues[i] = EntityUtil.constructContentValuesForInsert(list.get(i));
            }
            bulkInsertKeyWord(contentValues);
        }
    }

    /**
     * Returns the objectId of the first category named "root" and caches it. With no match it
     * shows a debug toast and returns the literal "root" uncached, so the next initCategory
     * without a cached id scans again.
     */
    private static String getRootCategoryId(ArrayList<LocalCategory> list) {
        for (int i = 0; i < list.size(); i++) {
            if (StringUtils.isEqual(list.get(i).getCategoryName(), "root")) {
                UtilSharedPre.getInstance().add("root_object_id", list.get(i).getObjectId());
                return list.get(i).getObjectId();
            }
        }
        ToastUtil.showDebugToast("获取根目录数据失败...");
        return "root";
    }

    /**
     * Removes every category row, with no selection.
     */
    private static void clearCategory() {
        OFashionApplication.getInstance().getContentResolver().delete(LocalCategory.CONTENT_URI, null, null);
    }

    /**
     * Deletes only keywords of the given type, matched as a string argument.
     */
    public static void clearKeyWord(int type) {
        OFashionApplication.getInstance().getContentResolver()
                .delete(KeyWord.CONTENT_URI, "type = ? ", new String[] { String.valueOf(type) });
    }

    /**
     * Returns an empty list when the cursor is null or no child matches parentObjectId.
     */
    public static List<LocalCategoryWithCheckBox> getBottomCategoryWithCheckBoxList(String parentObjectId) {
        List<LocalCategoryWithCheckBox> result = new ArrayList<>();
        Cursor cursor = OFashionApplication.getInstance().getContentResolver().query(LocalCategory.CONTENT_URI, LocalCategory.LOCAL_CATEGORY_PROJECTION,
                "PARENT_OBJECT_ID = ? ", new String[] { parentObjectId }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(EntityUtil.readLocalCategoryWithCheckBoxEntity(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns null, not an empty array, when the cursor is null or no rows match; the array is
     * sized by the row count.
     */
    @DebugLog
    public static String[] getBottomCategoryIdArray(String parentObjectId) {
        String[] result = null;
        Cursor cursor = OFashionApplication.getInstance().getContentResolver()
                .query(LocalCategory.CONTENT_URI, LocalCategory.LOCAL_CATEGORY_ID_PROJECTION,
                        "PARENT_OBJECT_ID = ? ", new String[] { parentObjectId }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new String[cursor.getCount()];
                for (int i = 0; !cursor.isAfterLast(); i++) {
                    result[i] = EntityUtil.getCategoryId(cursor);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Like the array version, this yields null when nothing matches, so callers must handle null.
     */
    @DebugLog
    public static ArrayList<String> getBottomCategoryIdList(String parentObjectId) {
        ArrayList<String> result = null;
        Cursor cursor = OFashionApplication.getInstance().getContentResolver()
                .query(LocalCategory.CONTENT_URI, LocalCategory.LOCAL_CATEGORY_ID_PROJECTION,
                        "PARENT_OBJECT_ID = ? ", new String[] { parentObjectId }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new ArrayList<>(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    result.add(EntityUtil.getCategoryId(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * The summed RESOURCE_COUNT of the given categories in the local category table; 0 for none.
     */
    public static int getResourceCount(String[] categoryIdArray) {
        int result = 0;
        if (AppUtil.isEmptyArray(categoryIdArray)) {
            return result;
        }
        // One placeholder per id is generated, e.g. three ids give "OBJECT_ID IN (?,?,?)", and the
        // ids themselves are bound as arguments.
        Cursor cursor = OFashionApplication.getInstance().getContentResolver()
                .query(LocalCategory.CONTENT_URI, new String[] { LocalCategory.RESOURCE_COUNT },
                        "OBJECT_ID IN (" + TextUtils.join(",", Collections.nCopies(categoryIdArray.length, "?")) + ")",
                        categoryIdArray, null);
        if (cursor != null) {
            // moveToNext from before the first row visits every row; column 0 is RESOURCE_COUNT
            // because it is the only projected column.
            while (cursor.moveToNext()) {
                result += cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Empties the keyword, category and resource tables; the cached root id and the pin code in
     * account data are left as they are.
     */
    public static void clear() {
        OFashionApplication.getInstance().getContentResolver().delete(KeyWord.CONTENT_URI, null, null);
        OFashionApplication.getInstance().getContentResolver().delete(LocalCategory.CONTENT_URI, null, null);
        OFashionApplication.getInstance().getContentResolver().delete(ParseResourceBean.CONTENT_URI, null, null);
        LogUtil.e("DaoUtil", "::Database cleared");
    }

    /**
     * Lists the direct children of the cached root id, defaulting to "root", which matches the
     * fallback id that getRootCategoryId gives extra categories when no root is found.
     */
    public static ArrayList<LocalCategory> getSubCategoryList() {
        ArrayList<LocalCategory> result = new ArrayList<>();
        Cursor cursor = OFashionApplication.getInstance().getContentResolver().query(LocalCategory.CONTENT_URI, LocalCategory.LOCAL_CATEGORY_PROJECTION,
                "PARENT_OBJECT_ID = ? ", new String[] { UtilSharedPre.getInstance().get("root_object_id", "root") }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(EntityUtil.readLocalCategoryEntity(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Rows come back most recently used first, which is the order
     * updateSearchKeywordLastUsedTimeStamp moves a key into.
     */
    public static ArrayList<KeyWord> getKeyWordList(int type) {
        ArrayList<KeyWord> result = new ArrayList<>();
        Cursor cursor = OFashionApplication.getInstance().getContentResolver().query(
                KeyWord.CONTENT_URI, KeyWord.KEY_WORD_PROJECTION,
                "type = ? ", new String[] { String.valueOf(type) },
                "lastUsed DESC "
        );
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                result.add(EntityUtil.readKeyWordEntity(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * A null category id lists every mp3 row. The provider's sort order is then replaced by the
     * comparator sort, so the comparator decides the final order.
     */
    @DebugLog
    public static ArrayList<ParseResourceBean> listMusicParseResourceBeanByCategoryId(String musicCategoryId) {
        ArrayList<ParseResourceBean> result = new ArrayList<>();
        Cursor cursor;
        if (musicCategoryId != null) {
            cursor = OFashionApplication.getInstance().getContentResolver().query(
                    ParseResourceBean.CONTENT_URI, ParseResourceBean.LOCAL_RESOURCE_PROJECTION,
                    "type = ?  AND categoryId = ? ",
                    new String[] { "mp3", musicCategoryId }, AppUtil.getResourceSortOrder(false)
            );
        } else {
            cursor = OFashionApplication.getInstance().getContentResolver().query(
                    ParseResourceBean.CONTENT_URI, ParseResourceBean.LOCAL_RESOURCE_PROJECTION,
                    "type = ? ",
                    new String[] { "mp3" }, AppUtil.getResourceSortOrder(false)
            );
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(ParseResourceBean.newInstance(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        sort(result);
        return result;
    }

    @DebugLog
    private static void sort(ArrayList<ParseResourceBean> result) {
        Collections.sort(result, new ParseResourceBeanComparator());
    }

    /**
     * Called only for beans with no row matching their objectId; the new row's id is written back
     * onto the bean so callers can address it.
     */
    private static void insertParseResourceBean(ParseResourceBean parseResourceBean) {
        ContentValues result = parseResourceBean.toContentValues(true, false, true);
        Uri resultUri = OFashionApplication.getInstance().getContentResolver().insert(ParseResourceBean.CONTENT_URI, result);
        // The new row id is read from the last path segment of the returned URI and must be
        // numeric, or Integer.valueOf throws NumberFormatException.
        assert resultUri != null;
        String id = resultUri.getLastPathSegment();
        parseResourceBean.set_id(Integer.valueOf(id));
    }

    /**
     * Sets favoritedObjectId on the row with the given local id.
     */
    public static void updateLocalResourceFavoriteObjectId(int _id, String favoriteObjectId) {
        ContentValues result = new ContentValues();
        result.put("favoritedObjectId", favoriteObjectId);
        OFashionApplication.getInstance().getContentResolver()
                .update(ContentUris.withAppendedId(ParseResourceBean.CONTENT_URI, _id), result, null, null);
    }

    /**
     * Stamps the row's last-opened column with the current time in milliseconds.
     */
    public static void updateLocalResourceLastOpened(int _id) {
        ContentValues result = new ContentValues();
        result.put(ParseResourceBean.LAST_OPENED, System.currentTimeMillis());
        OFashionApplication.getInstance().getContentResolver()
                .update(ContentUris.withAppendedId(ParseResourceBean.CONTENT_URI, _id), result, null, null);
    }

    /**
     * Every bean is resolved or inserted in turn; the force-reload flag is raised whenever the
     * list is non-empty, even if every bean already existed.
     */
    @DebugLog
    public static void refreshParseResourceDto(List<ParseResourceBean> data) {
        if (!AppUtil.isEmptyList(data)) {
            for (ParseResourceBean parseResourceBean : data) {
                refreshParseResourceBean(parseResourceBean);
            }
            OFashionApplication.getInstance().setShouldForceReload(true);
        }
    }

    /**
     * A bean whose objectId is already stored gets the first matching row's local id and download
     * id copied onto it, and the database is not written. A new bean has its duration filled
     * before insertion, so the duration is on the bean when its values are built.
     */
    private static void refreshParseResourceBean(ParseResourceBean parseResourceBean) {
        if (parseResourceBean != null) {
            Cursor cursor = OFashionApplication.getInstance().getContentResolver()
                    .query(ParseResourceBean.CONTENT_URI, ParseResourceBean.LOCAL_RESOURCE_PROJECTION,
                            "objectId = ? ", new String[] { parseResourceBean.getObjectId() }, null);
            boolean exist = false;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    exist = true;
                    parseResourceBean.set_id(CursorUtil.getLocalResourceId(cursor));
                    parseResourceBean.setDownloadId(CursorUtil.getLocalResourceDownloadId(cursor));
                }
                cursor.close();
            }
            if (!exist) {
                updateDurationIfNecessary(parseResourceBean);
                insertParseResourceBean(parseResourceBean);
            }
        }
    }

    /**
     * Reads the duration of an mp3 resource that has none, reports it to the server and stores it on the bean.
     */
    private static void updateDurationIfNecessary(ParseResourceBean parseResourceBean) {
        // Acts only on mp3 beans without a duration; the exception is built just to report the
        // event, not thrown.
        if (AppUtil.isMp3(parseResourceBean.getType()) && !AppUtil.hasSetDuration(parseResourceBean)) {
            AppUtil.logException(new Exception("Updated " + parseResourceBean.getObjectId() + "' duration which should not be occurred."));
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // Reads the file's metadata from its URL with an empty header map, which blocks while
            // the source is opened.
            mmr.setDataSource(parseResourceBean.getFileUrl(), new HashMap<String, String>());
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                mmr.release();
            } catch (Exception e) { // IOException on newer SDKs
                AppUtil.logException(e);
            }
            // A missing duration leaves the bean as it is, and the bean is still inserted.
            if (durationStr == null) {
                return;
            }
            // METADATA_KEY_DURATION is in milliseconds; a non-numeric string would throw
            // NumberFormatException here.
            int duration = Integer.parseInt(durationStr);
            try {
                // The server update is blocking and its result is only logged; on IOException the
                // local duration is still set below.
                Response<ParseUpdateDto> parseUpdateDtoResponse = OFashionApplication.getInstance().getRestClient()
                        .getParseResourceService()
                        .updateParseResourceDuration(parseResourceBean.getObjectId(), new ParseResourceDurationBody(duration)).execute();
                LogUtil.d("DaoUtil", "updateDurationIfNecessary ::: " + parseUpdateDtoResponse.isSuccessful());
            } catch (IOException e) {
                AppUtil.logException(e);
            }
            parseResourceBean.setDuration(duration);
        }
    }

}

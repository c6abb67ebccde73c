/*
 * Models one downloadable resource, mixing server fields (objectId, title, file, tags, dates) with
 * local download and bookkeeping state (bytesSoFar, status, speed, timestamps, downloadId) kept in
 * a content-provider table. newInstance builds a bean from a full cursor row, updateInstance
 * refreshes only the progress and favorite columns, and toContentValues writes a bean back. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them. Two beans
 * are equal when their objectId matches, whatever their local state.
 */
package com.dralalio.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.dralalio.utils.AppUtil;
import com.dralalio.utils.CursorUtil;

import hugo.weaving.DebugLog;

import java.util.Date;

public class ParseResourceBean implements Parcelable {

    public static final class RESOURCE_TYPE {}

    public static final int RESOURCE_DIR = 0;
    public static final int RESOURCE_ID = 1;

    /**
     * Local row id, read only from the cursor and carried through parcels; toContentValues never
     * writes it, so the table keeps its own row id.
     */
    private int _id;
    /**
     * Of the local fields from here to downloadId, updateInstance refreshes only bytesSoFar,
     * status, speed and favoritedObjectId.
     */
    private int bytesSoFar;
    private int status;
    private long createdLocal;
    private long refreshedLocal;
    private long lastOpened;
    private int speed;
    /**
     * Three states: null means the favorite status has not been checked, empty means checked and
     * not favorited, and non-empty means favorited.
     */
    private String favoritedObjectId;
    private String recentObjectId;
    private int downloadId;

    private String objectId;
    private String shortDesc;
    private int cost;
    private String fileUrl;
    private int likes;
    private String title;
    private String categoryId;
    private int duration;
    private String categoryName;
    private String type;
    private int fileSize;
    private String md5;
    private Date updatedAt;
    private Date createdAt;
    /**
     * When non-null, its url takes priority in getFileUrl, and it is stored as JSON in the FILE
     * column.
     */
    private ParseFile file;
    private String encode;
    /**
     * Besides labels, the tags double as the image URL list when fileUrl is empty (see getFileUrl
     * and constructImageFileUrlFromDb).
     */
    private String[] tags;

    public static final String TABLE_NAME = "resource";

    public static final String _ID = "_id";
    public static final String BYTES_SO_FAR = "bytesSoFar";
    public static final String STATUS = "status";
    public static final String SPEED = "speed";
    public static final String CREATED_LOCAL = "createdLocal";
    public static final String REFRESHED_LOCAL = "refreshedLocal";
    public static final String LAST_OPENED = "lastOpened";
    public static final String FAVORITED_OBJECT_ID = "favoritedObjectId";
    public static final String RECENT_OBJECT_ID = "recentObjectId";
    public static final String DOWNLOAD_ID = "downloadId";

    public static final String OBJECT_ID = "objectId";
    public static final String SHORT_DESC = "shortDesc";
    public static final String COST = "cost";
    public static final String FILE_URL = "fileUrl";
    public static final String LIKES = "likes";
    public static final String TITLE = "title";
    public static final String FILE_SIZE = "fileSize";
    public static final String MD5 = "md5";
    public static final String CREATED_AT = "createdAt";
    public static final String UPDATED_AT = "updatedAt";
    public static final String TYPE = "type";
    public static final String FILE = "file";
    public static final String ENCODE = "encode";
    public static final String TAGS = "tags";
    public static final String CATEGORY_ID = "categoryId";
    public static final String CATEGORY_NAME = "categoryName";
    public static final String DURATION = "duration";

    /**
     * Names all 27 column constants declared above, so a query with this projection returns every
     * column that newInstance reads.
     */
    public static final String[] LOCAL_RESOURCE_PROJECTION = {_ID, BYTES_SO_FAR, STATUS, CREATED_LOCAL,
            REFRESHED_LOCAL, LAST_OPENED, SPEED, FAVORITED_OBJECT_ID, RECENT_OBJECT_ID, DOWNLOAD_ID, OBJECT_ID,
            SHORT_DESC, COST, FILE_URL, LIKES, TITLE, ENCODE, FILE, TAGS, CATEGORY_ID, CATEGORY_NAME,
            DURATION, TYPE, FILE_SIZE, UPDATED_AT, CREATED_AT, MD5};

    /**
     * The directory and item MIME types share the provider authority used by CONTENT_URI and
     * differ only in the dir/item prefix.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd" + "."
            + "ren.jun.suo.qiu" + ".resource.provider"
            + "." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd" + "."
            + "ren.jun.suo.qiu" + ".resource.provider"
            + "." + TABLE_NAME;

    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            Uri.parse("content://" + "ren.jun.suo.qiu" + ".resource.provider"), TABLE_NAME);

    public ParseResourceBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so any new field must go at the
     * same position in both methods or every later field shifts. Dates come in as longs, with -1
     * meaning null.
     */
    protected ParseResourceBean(Parcel in) {
        tags = in.createStringArray();
        _id = in.readInt();
        bytesSoFar = in.readInt();
        status = in.readInt();
        speed = in.readInt();
        recentObjectId = in.readString();
        favoritedObjectId = in.readString();
        createdLocal = in.readLong();
        refreshedLocal = in.readLong();
        downloadId = in.readInt();
        lastOpened = in.readLong();
        objectId = in.readString();
        shortDesc = in.readString();
        cost = in.readInt();
        fileUrl = in.readString();
        likes = in.readInt();
        title = in.readString();
        categoryId = in.readString();
        encode = in.readString();
        type = in.readString();
        fileSize = in.readInt();
        md5 = in.readString();
        file = in.readParcelable(ParseFile.class.getClassLoader());
        categoryName = in.readString();
        duration = in.readInt();
        long tmpUpdatedAt = in.readLong();
        updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        long tmpCreatedAt = in.readLong();
        createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
    }

    public static final Creator<ParseResourceBean> CREATOR = new Creator<ParseResourceBean>() {
        @Override
        public ParseResourceBean createFromParcel(Parcel in) {
            return new ParseResourceBean(in);
        }

        @Override
        public ParseResourceBean[] newArray(int size) {
            return new ParseResourceBean[size];
        }
    };

    /**
     * Copies every column of the cursor's current row into a new bean, so the cursor must already
     * be positioned on a row. The tags column holds one flattened string, which
     * AppUtil.stringToStringArray turns back into an array; toContentValues does the reverse.
     */
    public static ParseResourceBean newInstance(Cursor data) {
        ParseResourceBean resource = new ParseResourceBean();
        resource.set_id(CursorUtil.getLocalResourceId(data));
        resource.setBytesSoFar(CursorUtil.getLocalResourceBytesSoFar(data));
        resource.setStatus(CursorUtil.getLocalResourceStatus(data));
        resource.setCreatedLocal(CursorUtil.getLocalResourceCreatedLocal(data));
        resource.setLastOpened(CursorUtil.getLocalResourceLastOpened(data));
        resource.setRefreshedLocal(CursorUtil.getLocalResourceRefreshedLocal(data));
        resource.setSpeed(CursorUtil.getLocalResourceSpeed(data));
        resource.setFile(CursorUtil.getLocalResourceFile(data));
        resource.setFavoritedObjectId(CursorUtil.getLocalResourceFavoritedObjectId(data));
        resource.setRecentObjectId(CursorUtil.getLocalResourceRecentObjectId(data));
        resource.setDownloadId(CursorUtil.getLocalResourceDownloadId(data));
        resource.setObjectId(CursorUtil.getLocalResourceObjectId(data));
        resource.setShortDesc(CursorUtil.getLocalResourceShortDesc(data));
        resource.setCost(CursorUtil.getLocalResourceCost(data));
        resource.setFileUrl(CursorUtil.getLocalResourceFileUrl(data));
        resource.setLikes(CursorUtil.getLocalResourceLikes(data));
        resource.setTitle(CursorUtil.getLocalResourceTitle(data));
        resource.setTags(AppUtil.stringToStringArray(CursorUtil.getLocalResourceTags(data)));
        resource.setCategoryId(CursorUtil.getLocalResourceCategoryId(data));
        resource.setEncode(CursorUtil.getLocalResourceEncode(data));
        resource.setDuration(CursorUtil.getLocalResourceDuration(data));
        resource.setCategoryName(CursorUtil.getLocalResourceCategoryName(data));
        resource.setType(CursorUtil.getLocalResourceType(data));
        resource.setFileSize(CursorUtil.getLocalResourceFileSize(data));
        resource.setMd5(CursorUtil.getLocalResourceFileMd5(data));
        resource.setUpdatedAt(CursorUtil.getLocalResourceFileUpdatedAt(data));
        resource.setCreatedAt(CursorUtil.getLocalResourceFileCreatedAt(data));
        return resource;
    }

    /**
     * Mutates and returns the bean passed in, overwriting only the four columns that change during
     * a download or a favorite check and keeping every other field.
     */
    public static ParseResourceBean updateInstance(ParseResourceBean parseResourceBean, Cursor data) {
        parseResourceBean.setBytesSoFar(CursorUtil.getLocalResourceBytesSoFar(data));
        parseResourceBean.setStatus(CursorUtil.getLocalResourceStatus(data));
        parseResourceBean.setSpeed(CursorUtil.getLocalResourceSpeed(data));
        parseResourceBean.setFavoritedObjectId(CursorUtil.getLocalResourceFavoritedObjectId(data));
        return parseResourceBean;
    }

    public String getRecentObjectId() {
        return recentObjectId;
    }

    public void setRecentObjectId(String recentObjectId) {
        this.recentObjectId = recentObjectId;
    }

    public long getRefreshedLocal() {
        return refreshedLocal;
    }

    public void setRefreshedLocal(long refreshedLocal) {
        this.refreshedLocal = refreshedLocal;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ParseFile getFile() {
        return file;
    }

    public void setFile(ParseFile file) {
        this.file = file;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getFavoritedObjectId() {
        return favoritedObjectId;
    }

    public void setFavoritedObjectId(String favoritedObjectId) {
        this.favoritedObjectId = favoritedObjectId;
    }

    /**
     * Only null counts as unchecked; an empty string still counts as checked.
     */
    public boolean hasCheckedParseFavoriteStatus() {
        return favoritedObjectId != null;
    }

    /**
     * For example, "" gives false and "abc" gives true; null also gives false.
     */
    public boolean isParseResourceFavorited() {
        return !TextUtils.isEmpty(favoritedObjectId);
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * Fills the values to save: createdLocal and lastOpened are set to now only when their flags
     * are true, refreshedLocal is always set, and _id is never put. Any column left out keeps its
     * stored value on an update. FILE_URL stores the derived getFileUrl value, not the raw field.
     */
    public ContentValues toContentValues(boolean shouldUpdateCreatedLocal, boolean shouldUpdateLastOpened,
                                         boolean shouldGenerateDownloadId) {
        ContentValues cv = new ContentValues();
        cv.put(BYTES_SO_FAR, bytesSoFar);
        cv.put(STATUS, status);
        cv.put(SPEED, speed);
        cv.put(FAVORITED_OBJECT_ID, favoritedObjectId);
        cv.put(RECENT_OBJECT_ID, recentObjectId);

        // A single timestamp is used, so every time column written by one call gets the same
        // value.
        long now = System.currentTimeMillis();

        if (shouldUpdateCreatedLocal) {
            cv.put(CREATED_LOCAL, now);
        }

        if (shouldUpdateLastOpened){
            cv.put(LAST_OPENED, now);
        }

        cv.put(REFRESHED_LOCAL, now);

        // image resources are not downloaded through the file downloader
        if (shouldGenerateDownloadId && !AppUtil.resourceTypeAsImage(type)) {
            // Also stores the id on the bean, so the object matches the row it is written to.
            downloadId = generateDownloadId();
            cv.put(DOWNLOAD_ID, downloadId);
        }

        cv.put(OBJECT_ID, objectId);
        cv.put(SHORT_DESC, shortDesc);
        cv.put(COST, cost);
        cv.put(FILE_URL, getFileUrl());
        cv.put(LIKES, likes);
        cv.put(TITLE, title);
        cv.put(CATEGORY_ID, categoryId);
        cv.put(DURATION, duration);
        cv.put(CATEGORY_NAME, categoryName);
        cv.put(TYPE, type);
        cv.put(FILE_SIZE, fileSize);
        cv.put(ENCODE, encode);
        // A bean without dates, as a parcel may carry, leaves those columns as they are.
        if (createdAt != null) {
            // Goes through getTime, whose @DebugLog annotation makes Hugo log the call in debug
            // builds.
            cv.put(CREATED_AT, getTime());
        }
        if (updatedAt != null) {
            cv.put(UPDATED_AT, updatedAt.getTime());
        }

        Gson gson = new Gson();
        // A null file serializes as Gson's JSON null text rather than leaving the column out.
        String fileInJson = gson.toJson(file);
        cv.put(FILE, fileInJson);
        cv.put(MD5, md5);
        // Tags are flattened into one string column, and newInstance splits it back with
        // AppUtil.stringToStringArray.
        cv.put(TAGS, AppUtil.stringArrayToString(tags));

        return cv;
    }

    @DebugLog
    private long getTime() {
        return getCreatedAt().getTime();
    }

    /**
     * FileDownloader derives the id from the download URL and the temporary path, so the same pair
     * always gives the same id across saves.
     */
    private int generateDownloadId() {
        return FileDownloadUtils.generateId(AppUtil.getDownloadUrlForParseFile(this),
                AppUtil.getTmpLocalStoredPathForParseFile(this));
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getBytesSoFar() {
        return bytesSoFar;
    }

    public void setBytesSoFar(int bytesSoFar) {
        this.bytesSoFar = bytesSoFar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreatedLocal() {
        return createdLocal;
    }

    public void setCreatedLocal(long createdLocal) {
        this.createdLocal = createdLocal;
    }

    public long getLastOpened() {
        return lastOpened;
    }

    public void setLastOpened(long lastOpened) {
        this.lastOpened = lastOpened;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Only the returned value is translated; toContentValues and writeToParcel use the raw field,
     * so the stored text stays untranslated.
     */
    public String getShortDesc() {
        return AppUtil.translateIfNecessary(shortDesc);
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    @DebugLog
    public String getFileUrl() {
        return file != null ? file.url : (shouldReturnImageUrl() ? getImageFileUrlByTagsForDb() : fileUrl);
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * True only when there is at least one tag and fileUrl is null or empty.
     */
    private boolean shouldReturnImageUrl() {
        return null != tags && tags.length > 0
                && TextUtils.isEmpty(fileUrl);
    }

    // joins the tags into a comma-separated list
    private String getImageFileUrlByTagsForDb() {
        StringBuilder sb = new StringBuilder();

        for (String tag : tags) {
            sb.append(tag).append(",");
        }

        // Drops the trailing comma, so {"a","b"} builds "a,b," and returns "a,b". It relies on at
        // least one tag, which shouldReturnImageUrl guarantees on the only caller's path.
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Undoes the join in getFileUrl: it returns the tags when present, otherwise it splits the
     * stored URL on commas. So a bean loaded with only "a,b" yields {"a","b"}, and a plain URL
     * yields a one-element array.
     */
    public String[] constructImageFileUrlFromDb() {
        return !AppUtil.isEmptyArray(tags) ? tags : getFileUrl().split(",");
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getTitle() {
        return AppUtil.translateIfNecessary(doGetTitle());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Falls back to shortDesc and then to the raw fileUrl field (not getFileUrl). For example, a
     * title of "" with shortDesc "x" gives "x". getTitle translates the chosen value afterwards.
     */
    private String doGetTitle() {
        return !TextUtils.isEmpty(title) ? title : !TextUtils.isEmpty(shortDesc) ? shortDesc : fileUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ParseResourceBean that = (ParseResourceBean) o;

        // Only objectId is compared, so copies of the same server resource with different download
        // state are equal, and two beans with null objectId are also equal. hashCode uses the same
        // field to stay consistent.
        return objectId != null ? objectId.equals(that.objectId) : that.objectId == null;

    }

    @Override
    public int hashCode() {
        return objectId != null ? objectId.hashCode() : 0;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        return String.valueOf(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the parcel format that the Parcel constructor reads back. Null dates are
     * written as -1, and the raw fileUrl field is written rather than the derived URL.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(tags);
        dest.writeInt(_id);
        dest.writeInt(bytesSoFar);
        dest.writeInt(status);
        dest.writeInt(speed);
        dest.writeString(recentObjectId);
        dest.writeString(favoritedObjectId);
        dest.writeLong(createdLocal);
        dest.writeLong(refreshedLocal);
        dest.writeInt(downloadId);
        dest.writeLong(lastOpened);
        dest.writeString(objectId);
        dest.writeString(shortDesc);
        dest.writeInt(cost);
        dest.writeString(fileUrl);
        dest.writeInt(likes);
        dest.writeString(title);
        dest.writeString(categoryId);
        dest.writeString(encode);
        dest.writeString(type);
        dest.writeInt(fileSize);
        dest.writeString(md5);
        dest.writeParcelable(file, flags);
        dest.writeString(categoryName);
        dest.writeInt(duration);
        dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1);
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1);
    }
}

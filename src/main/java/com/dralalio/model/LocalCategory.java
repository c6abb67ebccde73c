/*
 * Describes one category both as an in-memory value and as a row of the category content-provider
 * table. The column-name constants, projections, MIME types and URI tell a provider or resolver
 * how to address and read the table, and the fields mirror those columns. Instances travel between
 * components as Parcelables. Identity for equals and hashCode rests solely on objectId.
 */
package com.dralalio.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.dralalio.utils.AppUtil;

public class LocalCategory implements Parcelable {


    /**
     * Row id matching the _ID column; it is not carried through writeToParcel, so a copy rebuilt
     * from a Parcel has id 0.
     */
    private long id;
    private String objectId = null;
    private String categoryName = null;
    private String parentObjectId = null;
    private int categoryType = 0;
    private int version = 0;
    private int resourceCount = 0;
    private int status = 0;


    public static final String TABLE_NAME = "category";

    public static final String _ID = BaseColumns._ID;
    public static final String OBJECT_ID = "OBJECT_ID";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String PARENT_OBJECT_ID = "PARENT_OBJECT_ID";
    public static final String CATEGORY_TYPE = "CATEGORY_TYPE";
    public static final String VERSION = "VERSION";
    public static final String RESOURCE_COUNT = "RESOURCE_COUNT";
    public static final String STATUS = "STATUS";

    public static final int CATEGORY_DIR = 0;

    public static final int CATEGORY_ID = 1;

    /**
     * All eight columns in the same order as the fields, so cursor column indexes 0 to 7 run from
     * _ID through STATUS.
     */
    public static final String[] LOCAL_CATEGORY_PROJECTION = {
            _ID,
            OBJECT_ID,
            CATEGORY_NAME,
            PARENT_OBJECT_ID,
            CATEGORY_TYPE, VERSION, RESOURCE_COUNT,
            STATUS
    };

    /**
     * Projection that reads only the OBJECT_ID column, for queries that need just the category
     * identities.
     */
    public static final String[] LOCAL_CATEGORY_ID_PROJECTION = {
            OBJECT_ID,
    };


    public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.ren.jun.suo.qiu.category.provider.category";
    public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.ren.jun.suo.qiu.category.provider.category";

    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI =
            Uri.withAppendedPath(Uri.parse("content://ren.jun.suo.qiu.category.provider"), "category");


    public LocalCategory() {
    }

    public LocalCategory(long id, String objectId, String categoryName, String parentObjectId, int categoryType, int version, int resourceCount, int status) {
        this.id = id;
        this.objectId = objectId;
        this.categoryName = categoryName;
        this.parentObjectId = parentObjectId;
        this.categoryType = categoryType;
        this.version = version;
        this.resourceCount = resourceCount;
        this.status = status;
    }

    /**
     * Builds a key-only instance carrying just objectId; since equals compares only objectId, it
     * matches any fully populated category with the same id, for example in list lookups.
     */
    public LocalCategory(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, three strings then four ints;
     * changing either side alone misaligns every later value. id is not read and stays 0.
     */
    public LocalCategory(Parcel in) {
        this.objectId = in.readString();
        this.categoryName = in.readString();
        this.parentObjectId = in.readString();
        this.categoryType = in.readInt();
        this.version = in.readInt();
        this.resourceCount = in.readInt();
        this.status = in.readInt();
    }

    @Override
    public int hashCode() {
        // Hashes only objectId, consistent with equals; a null objectId hashes to 0.
        return objectId != null ? objectId.hashCode() : 0;
    }

    @Override
    public boolean equals(final Object object) {
        // Two categories are equal when AppUtil.isEqual reports their objectIds equal, however
        // their names, versions or counts differ; a non-LocalCategory argument gives false.
        return object instanceof LocalCategory
                && AppUtil.isEqual(((LocalCategory) object).getObjectId(), getObjectId());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getParentObjectId() {
        return parentObjectId;
    }

    public void setParentObjectId(String parentObjectId) {
        this.parentObjectId = parentObjectId;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    public void setResourceCount(int resourceCount) {
        this.resourceCount = resourceCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the Parcel constructor; id is not written.
        dest.writeString(this.objectId);
        dest.writeString(this.categoryName);
        dest.writeString(this.parentObjectId);
        dest.writeInt(this.categoryType);
        dest.writeInt(this.version);
        dest.writeInt(this.resourceCount);
        dest.writeInt(this.status);
    }

    /**
     * Rebuilds instances through the Parcel constructor; ParseCategoryDto also uses it to parcel
     * whole lists.
     */
    public static final Parcelable.Creator<LocalCategory> CREATOR = new Parcelable.Creator<LocalCategory>() {
        @Override
        public LocalCategory createFromParcel(Parcel source) {
            return new LocalCategory(source);
        }

        @Override
        public LocalCategory[] newArray(int size) {
            return new LocalCategory[size];
        }
    };

}

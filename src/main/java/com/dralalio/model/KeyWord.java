/*
 * A Parcelable keyword record holding an id, a last-used time, an int type and the keyword text.
 * It also carries the table name, column names, projections, MIME types and content URI used to
 * reach a "key_word" table through a content provider. These constants let query code and the
 * record share one set of column names.
 */
package com.dralalio.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class KeyWord implements Parcelable {

    public static final int KEY_WORD_DIR = 0;
    public static final int KEY_WORD_ID = 1;

    private long id;
    private long lastUsed;
    private int type;
    private String key;

    public KeyWord(long id, long lastUsed, int type, String key) {
        this.id = id;
        this.lastUsed = lastUsed;
        this.type = type;
        this.key = key;
    }

    public KeyWord() {

    }

    /**
     * The field order here must match writeToParcel, which writes id, key, lastUsed and then type;
     * reading in any other order would mix up the long and string reads.
     */
    protected KeyWord(Parcel in) {
        id = in.readLong();
        key = in.readString();
        lastUsed = in.readLong();
        type = in.readInt();
    }

    public static final Parcelable.Creator<KeyWord> CREATOR = new Parcelable.Creator<KeyWord>() {
        @Override
        public KeyWord createFromParcel(Parcel source) {
            return new KeyWord(source);
        }

        @Override
        public KeyWord[] newArray(int size) {
            return new KeyWord[size];
        }
    };

    /**
     * The Constant CONTENT_ITEM_TYPE.
     */
    public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.ren.jun.suo.qiu.search.provider.key_word";

    /**
     * The Constant CONTENT_TYPE.
     */
    public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.ren.jun.suo.qiu.search.provider.key_word";

    /**
     * Reuses the platform's standard "_id" column name from BaseColumns.
     */
    public static final String _ID = BaseColumns._ID;
    public static final String LAST_USED = "lastUsed";
    public static final String TYPE = "type";
    public static final String KEY = "key";

    /**
     * The full projection lists the columns in the order _id, lastUsed, type, key; ID_PROJECTION
     * selects only _id.
     */
    public static final String[] KEY_WORD_PROJECTION = {_ID, LAST_USED, TYPE, KEY};
    public static final String[] ID_PROJECTION = {_ID};

    public static final String TABLE_NAME = "key_word";

    /**
     * Appends TABLE_NAME as a path segment to the provider's base URI, so the resource path ends
     * in "/key_word".
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://ren.jun.suo.qiu.search.provider"),
            TABLE_NAME);

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, key, lastUsed and then type, the order the Parcel constructor reads them back
        // in.
        dest.writeLong(id);
        dest.writeString(key);
        dest.writeLong(lastUsed);
        dest.writeInt(type);
    }
}

/*
 * Parcelable wrapper so a file's url can travel in Intents and Bundles; the parcel holds only that
 * one string, and a null url survives the round trip.
 */
package com.dralalio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parse file field as the REST API returns it ({"__type": "File", "name": ..., "url": ...});
 * only the url is kept.
 */
public class ParseFile implements Parcelable {

    public String url;

    public ParseFile() {
    }

    protected ParseFile(Parcel in) {
        // Reads in the same order writeToParcel writes; any added field needs matching order on
        // both sides.
        url = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Parcelable.Creator<ParseFile> CREATOR = new Parcelable.Creator<ParseFile>() {
        @Override
        public ParseFile createFromParcel(Parcel source) {
            return new ParseFile(source);
        }

        @Override
        public ParseFile[] newArray(int size) {
            return new ParseFile[size];
        }
    };
}

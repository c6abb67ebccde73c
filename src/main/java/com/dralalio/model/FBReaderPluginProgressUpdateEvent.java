/*
 * A Parcelable event that carries either a progress ratio or a failure flag. Each public
 * constructor sets at most one field and leaves the other at 0 or false. The Parcel constructor
 * rebuilds both fields, reading them in the order writeToParcel writes them.
 */
package com.dralalio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FBReaderPluginProgressUpdateEvent implements Parcelable {
    private int currentRatio;
    private boolean failed;

    public FBReaderPluginProgressUpdateEvent(int currentRatio) {
        this.currentRatio = currentRatio;
    }

    public FBReaderPluginProgressUpdateEvent(boolean failed) {
        this.failed = failed;
    }

    public FBReaderPluginProgressUpdateEvent() {
    }

    /**
     * Reads the ratio int first and then a byte, where any nonzero value means failed, matching
     * the write order in writeToParcel.
     */
    protected FBReaderPluginProgressUpdateEvent(Parcel in) {
        currentRatio = in.readInt();
        failed = in.readByte() != 0;
    }

    public static final Creator<FBReaderPluginProgressUpdateEvent> CREATOR = new Creator<FBReaderPluginProgressUpdateEvent>() {
        @Override
        public FBReaderPluginProgressUpdateEvent createFromParcel(Parcel in) {
            return new FBReaderPluginProgressUpdateEvent(in);
        }

        @Override
        public FBReaderPluginProgressUpdateEvent[] newArray(int size) {
            return new FBReaderPluginProgressUpdateEvent[size];
        }
    };

    public int getCurrentRatio() {
        return currentRatio;
    }

    public boolean isFailed() {
        return failed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentRatio);
        // The flag is stored as byte 1 for true and 0 for false.
        dest.writeByte((byte) (failed ? 1 : 0));
    }
}

/*
 * A Parcelable list footer item holding a loading flag, a hide flag, an int type and a hint text.
 * Each constructor sets a subset of these and leaves the rest at false, 0 or null. Only
 * showLoading and emptyHint go through a Parcel, so a bean rebuilt by CREATOR has type 0 and
 * hideFooterBean false.
 */
package com.dralalio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralalio.utils.LogUtil;

public class FooterBean implements Parcelable {

    private boolean showLoading = false;
    private boolean hideFooterBean = false;
    private int type;

    /**
     * Is used in search list...
     */
    private String emptyHint = null;

    /**
     * Reads the same two fields, in the same order, that writeToParcel writes.
     */
    private FooterBean(Parcel in) {
        showLoading = in.readByte() != 0;
        emptyHint = in.readString();
    }

    public FooterBean() {

    }

    /**
     * Sets only the type and the hint, so showLoading and hideFooterBean stay false.
     */
    public FooterBean(int type, String emptyHint) {
        this.type = type;
        this.emptyHint = emptyHint;
    }

    public static final Creator<FooterBean> CREATOR = new Creator<FooterBean>() {
        @Override
        public FooterBean createFromParcel(Parcel in) {
            return new FooterBean(in);
        }

        @Override
        public FooterBean[] newArray(int size) {
            return new FooterBean[size];
        }
    };

    public FooterBean(boolean hideFooterBean) {
        this.hideFooterBean = hideFooterBean;
    }

    public boolean showLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Sets the loading flag and the hint, so type stays 0 and hideFooterBean stays false.
     */
    public FooterBean(boolean showLoading, String emptyHint) {
        this.showLoading = showLoading;
        this.emptyHint = emptyHint;
    }

    public String getEmptyHint() {
        return emptyHint;
    }

    public void setEmptyHint(String emptyHint) {
        this.emptyHint = emptyHint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showLoading ? 1 : 0));
        dest.writeString(emptyHint);
    }

    /**
     * Logs the flag through LogUtil on every call before returning it.
     */
    public boolean hideFooterBean() {
        LogUtil.d("hideFooterBean:" + hideFooterBean);
        return hideFooterBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

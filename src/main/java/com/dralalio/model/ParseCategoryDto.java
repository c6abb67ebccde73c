/*
 * Carries a list of LocalCategory results across Parcel boundaries, leaving each element's
 * encoding to LocalCategory's own parcel format and CREATOR.
 */
package com.dralalio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ParseCategoryDto implements Parcelable {

    /**
     * Assigned only by the Parcel constructor here; with no setter it stays null after the no-arg
     * constructor.
     */
    protected ArrayList<LocalCategory> results;

    public ArrayList<LocalCategory> getParseCategoryList() {
        return results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written so that createTypedArrayList hands back null rather than an empty
        // list.
        dest.writeTypedList(results);
    }

    public ParseCategoryDto() {
    }

    protected ParseCategoryDto(Parcel in) {
        this.results = in.createTypedArrayList(LocalCategory.CREATOR);
    }

    public static final Parcelable.Creator<ParseCategoryDto> CREATOR = new Parcelable.Creator<ParseCategoryDto>() {
        @Override
        public ParseCategoryDto createFromParcel(Parcel source) {
            return new ParseCategoryDto(source);
        }

        @Override
        public ParseCategoryDto[] newArray(int size) {
            return new ParseCategoryDto[size];
        }
    };
}

/*
 * Serializable filter whose only list Gson writes as {"$in": [ids]}, so it can serve as a JSON
 * query condition; the list starts empty until setCategoryList replaces it.
 */
package com.dralalio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryFilterBean implements Serializable {

    /**
     * Gson writes this as an "$in" condition, matching any of the listed category ids.
     */
    @SerializedName("$in")
    private ArrayList<String> categoryList = new ArrayList<>();

    public void setCategoryList(ArrayList<String> categoryList) {
        this.categoryList = categoryList;
    }
}

/*
 * Serializable filter whose list Gson writes under "$nin", so it excludes the given category ids
 * when used as a query condition; the list starts empty until setCategoryList replaces it.
 */
package com.dralalio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryFilterBeanExclusive implements Serializable {

    /**
     * Gson writes this as a "$nin" condition, matching category ids not in the list.
     */
    @SerializedName("$nin")
    private List<String> categoryList = new ArrayList<>();

    public void setCategoryList(List<String> categoryList) {
        this.categoryList = categoryList;
    }
}

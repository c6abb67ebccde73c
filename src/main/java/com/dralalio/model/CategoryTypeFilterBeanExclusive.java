/*
 * A Gson-serialized query filter that writes its category type list under the "$nin" key, the
 * not-in operator of Parse-style query JSON.
 */
package com.dralalio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryTypeFilterBeanExclusive implements Serializable {

    /**
     * Starts as an empty list, and setCategoryTypeList replaces it with whatever list the caller
     * passes.
     */
    @SerializedName("$nin")
    private List<String> categoryTypeList = new ArrayList<>();

    public void setCategoryTypeList(List<String> categoryTypeList) {
        this.categoryTypeList = categoryTypeList;
    }

    public List<String> getCategoryTypeList() {
        return categoryTypeList;
    }
}

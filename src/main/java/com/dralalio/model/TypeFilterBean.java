/*
 * Serializable filter whose type list Gson writes under "$in", matching any listed type; the list
 * starts empty until setTypeList replaces it.
 */
package com.dralalio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TypeFilterBean implements Serializable {

    /**
     * Gson writes this as an "$in" condition, matching any of the listed types.
     */
    @SerializedName("$in")
    private ArrayList<String> typeList = new ArrayList<>();

    public void setTypeList(ArrayList<String> typeList) {
        this.typeList = typeList;
    }
}

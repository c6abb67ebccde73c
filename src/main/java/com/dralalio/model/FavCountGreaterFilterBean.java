/*
 * A Gson-serialized filter that writes its minimum under "$gte", an inclusive lower bound; the
 * minimum stays 0 until it is set.
 */
package com.dralalio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavCountGreaterFilterBean implements Serializable {

    @SerializedName("$gte")
    private int minimum;

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }
}

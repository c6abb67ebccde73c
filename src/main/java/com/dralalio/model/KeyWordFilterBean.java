/*
 * A Gson-serialized filter that writes its keyword under "$regex"; the setter stores a pattern
 * built from the keyword, not the raw text.
 */
package com.dralalio.model;

import com.google.gson.annotations.SerializedName;
import com.dralalio.utils.AppUtil;

import java.io.Serializable;

public class KeyWordFilterBean implements Serializable {

    @SerializedName("$regex")
    private String keyWord;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        // Because of this, getKeyWord returns the converted pattern rather than the input the
        // caller passed.
        this.keyWord = AppUtil.constructRegixForKeyword(keyWord);
    }
}

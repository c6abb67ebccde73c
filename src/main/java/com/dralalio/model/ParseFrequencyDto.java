/*
 * Groups a list of frequency beans with an optional keyword list; results has only a getter,
 * keyWordArrayList can also be replaced, and both start null.
 */
package com.dralalio.model;

import java.util.ArrayList;

public class ParseFrequencyDto {

    protected ArrayList<ParseFrequencyBean> results;

    protected ArrayList<KeyWord> keyWordArrayList;

    public ArrayList<ParseFrequencyBean> getParseFrequencyBeanList() {
        return results;
    }

    public ArrayList<KeyWord> getKeyWordArrayList() {
        return keyWordArrayList;
    }

    public void setKeyWordArrayList(ArrayList<KeyWord> keyWordArrayList) {
        this.keyWordArrayList = keyWordArrayList;
    }
}

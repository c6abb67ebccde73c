/*
 * Plain holder pairing an object id and a search key with an integer frequency; unset fields stay
 * null or 0, and no value is checked when set.
 */
package com.dralalio.model;

public class ParseFrequencyBean {
    private String objectId = null;
    private String searchKey = null;
    private int frequency = 0;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}

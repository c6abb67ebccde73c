/*
 * Gson serializes both private fields as the request body; there are no getters because nothing
 * reads it back.
 */
package com.dralalio.model;

/**
 * Body of a new KeyWord object: the searched key and the user who searched it.
 */
public class ParseKeyWord {

    private String key;
    private String userObjectId;

    public ParseKeyWord(String key, String userObjectId) {
        this.key = key;
        this.userObjectId = userObjectId;
    }
}

/*
 * Reply bean filled from JSON; only the object id has a getter, while createdAt is read in but not
 * exposed here.
 */
package com.dralalio.model;

/**
 * The reply to a Parse create request: the new object's id and its creation time as the raw ISO
 * string.
 */
public class ParseCreateDto {

    private String objectId;
    private String createdAt;

    public ParseCreateDto() {
    }

    public String getObjectId() {
        return objectId;
    }
}

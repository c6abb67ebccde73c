/*
 * Mutable bean for one ACL entry with a getter and setter per field; both rights default to false,
 * so an entry with only objectId set grants nothing.
 */
package com.dralalio.model;

/**
 * One ACL entry: the user (or "*") it applies to and its read and write rights.
 */
public class ParsePermission {

    private String objectId;
    private boolean read;
    private boolean write;

    public ParsePermission() {
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }
}

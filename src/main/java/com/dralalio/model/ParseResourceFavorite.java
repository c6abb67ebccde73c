/*
 * Represents one favorite record, linking a user object id to a resource id together with a visit
 * count, a status, a permission wrapper and, optionally, the resource bean itself.
 * ParseResourceDto.constructParseResourceDto reads only the embedded resource and ignores the
 * other fields.
 */
package com.dralalio.model;

public class ParseResourceFavorite extends ParseCreateDto {
    private String userObjectId;
    private String resourceId;
    private int visitedCount;
    private ParsePermissionWrapper ACL;
    private int status;
    /**
     * May be null when the record carries only resourceId; constructParseResourceDto skips such
     * records.
     */
    private ParseResourceBean resource;

    public ParseResourceFavorite() {
    }

    public String getUserObjectId() {
        return userObjectId;
    }

    public void setUserObjectId(String userObjectId) {
        this.userObjectId = userObjectId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getVisitedCount() {
        return visitedCount;
    }

    public void setVisitedCount(int visitedCount) {
        this.visitedCount = visitedCount;
    }

    public ParsePermissionWrapper getACL() {
        return ACL;
    }

    public void setACL(ParsePermissionWrapper ACL) {
        this.ACL = ACL;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ParseResourceBean getResource() {
        return resource;
    }

    public void setResource(ParseResourceBean resource) {
        this.resource = resource;
    }
}

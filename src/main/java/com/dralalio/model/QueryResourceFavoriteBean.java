/*
 * Gson serializes the three fields into a where object; status is preset to
 * ConstantCopy.STATUS_LIKED and has no setter, so every lookup built from this bean filters on it.
 */
package com.dralalio.model;

import com.dralalio.constants.ConstantCopy;

/**
 * The "where" of a favorite lookup for one resource and one user. ResourceFavorite rows also
 * record visits, so only rows with status 1 count as favorites, as in the favorites list.
 */
public class QueryResourceFavoriteBean {

    private String resourceId;
    private String userObjectId;
    private int status = ConstantCopy.STATUS_LIKED;

    public QueryResourceFavoriteBean() {
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setUserObjectId(String userObjectId) {
        this.userObjectId = userObjectId;
    }
}

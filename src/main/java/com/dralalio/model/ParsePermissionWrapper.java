/*
 * Holder for a list of ACL entries; the list starts null rather than empty, so readers must check
 * it before iterating, and the setter keeps the caller's list itself.
 */
package com.dralalio.model;

import java.util.ArrayList;

/**
 * A Parse ACL as a list of permissions; ParseACLJsonAdapter converts it to and from JSON.
 */
public class ParsePermissionWrapper {

    private ArrayList<ParsePermission> permissionArrayList;

    public ParsePermissionWrapper() {
    }

    public ArrayList<ParsePermission> getPermissionArrayList() {
        return permissionArrayList;
    }

    public void setPermissionArrayList(ArrayList<ParsePermission> permissionArrayList) {
        this.permissionArrayList = permissionArrayList;
    }
}

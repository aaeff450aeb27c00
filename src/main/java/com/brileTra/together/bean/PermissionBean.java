/*
 * Serializable pair of a grant flag and a permission name, with a getter and setter for each.
 */
package com.brileTra.together.bean;

import java.io.Serializable;

public class PermissionBean implements Serializable {
    /**
     * Both fields get initial values, so a new bean reads as not granted, with a non-null empty
     * name.
     */
    private boolean isGrant = false;
    private String permissionName = "";

    public boolean isGrant() {
        return isGrant;
    }

    public void setGrant(boolean grant) {
        isGrant = grant;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }
}

/*
 * Serializable value object for the signed-in user, not a JPA entity. UserUtil.getCurrentUser
 * reads it from the UserDetailsImpl principal, and UserUtil.currentTenantId takes its tenant id.
 */
package com.valdanix.platform.device.cloud.web.entity;

import java.io.Serializable;

/**
 * The signed-in UMS user (from CAS or the form login): ids, names, tenant, and whether UMS makes it
 * a system/tenant administrator or the platform's root.
 */
public class UserInfo implements Serializable {

    private String name;

    private String staffId;

    /**
     * Tenant the controllers scope calls to. In the test, a saved device gets this tenant even
     * when the request body names another.
     */
    private String tenantId;

    private String userId;

    private String userName;

    /**
     * Primitive flags default to false, so a user built without setting them counts as neither a
     * UMS administrator nor root.
     */
    private boolean umsSystemAdmin;

    private boolean umsRoot;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isUmsSystemAdmin() {
        return umsSystemAdmin;
    }

    public void setUmsSystemAdmin(boolean umsSystemAdmin) {
        this.umsSystemAdmin = umsSystemAdmin;
    }

    public boolean isUmsRoot() {
        return umsRoot;
    }

    public void setUmsRoot(boolean umsRoot) {
        this.umsRoot = umsRoot;
    }
}

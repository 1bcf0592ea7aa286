package com.valdanix.platform.dis.dto.sync;

import java.io.Serializable;

/**
 * A tenant as the UMS tenant list (rest/np/tenant/getAllTenant) returns it: UMS tenant id, code and name.
 */
public class VtxTenantDto implements Serializable {
    private String id;

    private String tenantCode;

    private String tenantName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}

package com.valdanix.platform.dis.dto.sync;

import java.io.Serializable;

/**
 * A tenant as the older sensing platform's tenant list (same getAllTenant path) returns it: tenant id, code and name.
 */
public class EnvTenantDto implements Serializable {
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

package com.valdanix.platform.dss.dto;

import java.io.Serializable;

/**
 * Request body for saving a tenant's relation to its storage metric.
 */
public class TenantMetricRelaDto implements Serializable {
    /**
     * Tenant id
     */
    private String tenantId;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}

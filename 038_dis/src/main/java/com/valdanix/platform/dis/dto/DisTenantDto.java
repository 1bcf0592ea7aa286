/*
 * A plain tenant bean that does not extend BaseInfoDto, so it has only these three String fields
 * and no validity or properties fields.
 */
package com.valdanix.platform.dis.dto;

/**
 * A tenant as DIS keeps it: id, code and name.
 */
public class DisTenantDto {
    /**
     * The tenant id is a String, the same type as the tenantId fields in DeviceDto and
     * FactorTypeDto.
     */
    private String tenantId;

    private String tenantCode;

    private String tenantName;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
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

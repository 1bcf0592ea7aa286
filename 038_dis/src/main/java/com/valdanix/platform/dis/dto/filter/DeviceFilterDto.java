/*
 * Filter criteria for devices: exact matches on tenant, device type and parent, plus the inherited
 * code and name fragments.
 */
package com.valdanix.platform.dis.dto.filter;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

public class DeviceFilterDto extends BaseFilterDto {
    /**
     * These _EQ getters return the value exactly as stored, with no % wrapping; null means no
     * value was given.
     */
    private String tenantId_EQ;
    private Long deviceTypeId_EQ;

    private Long parentId_EQ;

    public String getTenantId_EQ() {
        return tenantId_EQ;
    }

    public void setTenantId_EQ(String tenantId_EQ) {
        this.tenantId_EQ = tenantId_EQ;
    }

    public Long getDeviceTypeId_EQ() {
        return deviceTypeId_EQ;
    }

    public void setDeviceTypeId_EQ(Long deviceTypeId_EQ) {
        this.deviceTypeId_EQ = deviceTypeId_EQ;
    }

    public Long getParentId_EQ() {
        return parentId_EQ;
    }

    public void setParentId_EQ(Long parentId_EQ) {
        this.parentId_EQ = parentId_EQ;
    }
}

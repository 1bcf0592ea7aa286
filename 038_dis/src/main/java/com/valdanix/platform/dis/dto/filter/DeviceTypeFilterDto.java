/*
 * Filter criteria for device types: an exact tenant match plus the inherited code and name
 * fragments.
 */
package com.valdanix.platform.dis.dto.filter;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

public class DeviceTypeFilterDto extends BaseFilterDto {
    private String tenantId_EQ;

    public String getTenantId_EQ() {
        return tenantId_EQ;
    }

    public void setTenantId_EQ(String tenantId_EQ) {
        this.tenantId_EQ = tenantId_EQ;
    }
}

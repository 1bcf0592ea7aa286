/*
 * Filter criteria for compute formulas: exact tenant and device type matches plus the inherited
 * code and name fragments.
 */
package com.valdanix.platform.dis.dto.filter;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

public class FactorTypeComputeFilterDto extends BaseFilterDto {

    private String tenantId_EQ;
    private Long deviceTypeId_EQ;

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
}

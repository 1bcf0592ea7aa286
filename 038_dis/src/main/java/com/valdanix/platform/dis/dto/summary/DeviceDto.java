package com.valdanix.platform.dis.dto.summary;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

/**
 * A device in the summary lists: base fields plus tenant and device type id.
 */
public class DeviceDto extends BaseInfoDto {
    private String tenantId;

    private Long deviceTypeId;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }
}

/*
 * A query filter bean that does not extend BaseInfoDto; all four fields are object types, so a
 * caller can leave any of them null.
 */
package com.valdanix.platform.dis.dto.summary;

/**
 * Query parameters of the device summary, code and DSS lists: tenant, device type code and page.
 */
public class DeviceFilterDto {
    private String tenantId;

    private String deviceTypeCode;

    /**
     * pageNumber and pageSize are Integers; whether paging starts at 0 or 1 is decided by the code
     * that reads them, not by this class.
     */
    private Integer pageNumber;

    private Integer pageSize;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}

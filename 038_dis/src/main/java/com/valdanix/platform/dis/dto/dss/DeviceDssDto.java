/*
 * A device in the shape DSS takes: codes rather than ids for the device and its type, plus the
 * tenant and a list of FactorDssDto. It does not extend BaseInfoDto, so only these four fields
 * exist.
 */
package com.valdanix.platform.dis.dto.dss;

import java.util.List;

/**
 * A device as DSS needs it: code, device type code, tenant and its factors.
 */
public class DeviceDssDto {
    private String deviceCode;

    private String deviceTypeCode;

    private String tenantId;

    /**
     * factorList is stored as given, not copied, and may be null or empty; the class keeps those
     * two cases distinct.
     */
    private List<FactorDssDto> factorList;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public List<FactorDssDto> getFactorList() {
        return factorList;
    }

    public void setFactorList(List<FactorDssDto> factorList) {
        this.factorList = factorList;
    }
}

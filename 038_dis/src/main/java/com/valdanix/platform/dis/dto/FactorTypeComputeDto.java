/*
 * Carries a compute formula tied to a device type, adding to the fields inherited from BaseInfoDto
 * the device type id and name, the formula text, a summary mode code with its display name, the
 * tenant and a raw code. Getters and setters only store and return the fields, with no checks or
 * parsing of the formula. The id and name of the device type, and the summary mode code and its
 * name, are written by separate setters, so a caller that changes one must also set the other.
 */
package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

public class FactorTypeComputeDto extends BaseInfoDto {
    /**
     * 设备类型Id
     */
    private Long deviceTypeId;
    /**
     * 设备类型名称
     */
    private String deviceTypeName;
    /**
     * 计算公式
     */
    private String computeFormula;

    /**
     * 汇总模式类型 type_code
     */
    private String summaryMode;
    private String summaryModeName;
    /**
     * Tenant that owns this formula; matches the tenantId_EQ criterion of the filter for this
     * type.
     */
    private String tenantId;

    /**
     * 原始编码
     */
    private String rawCode;

    public String getSummaryModeName() {
        return summaryModeName;
    }

    public void setSummaryModeName(String summaryModeName) {
        this.summaryModeName = summaryModeName;
    }

    public String getSummaryMode() {
        return summaryMode;
    }

    public void setSummaryMode(String summaryMode) {
        this.summaryMode = summaryMode;
    }

    public Long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getComputeFormula() {
        return computeFormula;
    }

    public void setComputeFormula(String computeFormula) {
        this.computeFormula = computeFormula;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getRawCode() {
        return rawCode;
    }

    public void setRawCode(String rawCode) {
        this.rawCode = rawCode;
    }
}

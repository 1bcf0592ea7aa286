/*
 * Carries one factor for data queries. On top of the BaseInfoDto fields it holds the factor's raw
 * code, the device and factor type ids it belongs to, its summary mode, and a compute flag with an
 * optional formula id and formula text.
 */
package com.valdanix.platform.dis.dto.summary;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

/**
 * 用于：数据查询
 */
public class FactorDto extends BaseInfoDto {
    private String factorRawCode;
    //是否计算
    private Boolean isCompute = false;

    //计算公式id
    private Long computeId;

    //计算公式
    private String computeFormula;

    private Long factorTypeId;

    private Long deviceId;

    /**
     * Kept as a plain string. Nothing here checks it against any enum key.
     */
    private String summaryMode;

    public String getSummaryMode() {
        return summaryMode;
    }

    public void setSummaryMode(String summaryMode) {
        this.summaryMode = summaryMode;
    }

    /**
     * Returns false rather than null on a new instance, because the field starts at false.
     * setCompute can still store null.
     */
    public Boolean getCompute() {
        return isCompute;
    }

    public void setCompute(Boolean compute) {
        isCompute = compute;
    }

    public Long getComputeId() {
        return computeId;
    }

    public void setComputeId(Long computeId) {
        this.computeId = computeId;
    }

    public String getComputeFormula() {
        return computeFormula;
    }

    public void setComputeFormula(String computeFormula) {
        this.computeFormula = computeFormula;
    }

    public Long getFactorTypeId() {
        return factorTypeId;
    }

    public void setFactorTypeId(Long factorTypeId) {
        this.factorTypeId = factorTypeId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public String getFactorRawCode() {
        return factorRawCode;
    }

    public void setFactorRawCode(String factorRawCode) {
        this.factorRawCode = factorRawCode;
    }
}

/*
 * Filter criteria for factors: exact matches on the compute flag, compute id, factor type, unit,
 * device and value type, plus fragments for summary mode and unit ids and the inherited code and
 * name fragments. Only some of the _LIKE getters add % wildcards.
 */
package com.valdanix.platform.dis.dto.filter;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

public class FactorFilterDto extends BaseFilterDto {
    private Boolean isCompute_EQ;
    private Long computeId_EQ;
    private Long factorTypeId_EQ;
    private Long unitsId_EQ;
    private Long deviceId_EQ;

    /**
     * 汇总模式
     * type_code
     */
    private String summaryMode_LIKE;

    /**
     * getUnitIds_LIKE returns this text unchanged, without the % wrapping that getSummaryMode_LIKE
     * adds, so any wildcards must already be in the stored value.
     */
    private String unitIds_LIKE;
    private String valueType_EQ;



    /**
     * Named getCompute_EQ and setCompute_EQ, so the bean property is compute_EQ rather than
     * isCompute_EQ.
     */
    public Boolean getCompute_EQ() {
        return isCompute_EQ;
    }

    public void setCompute_EQ(Boolean compute_EQ) {
        isCompute_EQ = compute_EQ;
    }

    public Long getComputeId_EQ() {
        return computeId_EQ;
    }

    public void setComputeId_EQ(Long computeId_EQ) {
        this.computeId_EQ = computeId_EQ;
    }

    public Long getFactorTypeId_EQ() {
        return factorTypeId_EQ;
    }

    public void setFactorTypeId_EQ(Long factorTypeId_EQ) {
        this.factorTypeId_EQ = factorTypeId_EQ;
    }

    public Long getDeviceId_EQ() {
        return deviceId_EQ;
    }

    public void setDeviceId_EQ(Long deviceId_EQ) {
        this.deviceId_EQ = deviceId_EQ;
    }

    public Long getUnitsId_EQ() {
        return unitsId_EQ;
    }

    public void setUnitsId_EQ(Long unitsId_EQ) {
        this.unitsId_EQ = unitsId_EQ;
    }

    /**
     * Wraps non-empty text, e.g. "avg" gives "%avg%"; null and "" pass through as they are.
     */
    public String getSummaryMode_LIKE() {
        if (summaryMode_LIKE != null && !"".equals(summaryMode_LIKE))
            return "%" + summaryMode_LIKE + "%";
        else
            return summaryMode_LIKE;
    }

    public void setSummaryMode_LIKE(String summaryMode_LIKE) {
        this.summaryMode_LIKE = summaryMode_LIKE;
    }

    public String getUnitIds_LIKE() {
        return unitIds_LIKE;
    }

    public void setUnitIds_LIKE(String unitIds_LIKE) {
        this.unitIds_LIKE = unitIds_LIKE;
    }

    public String getValueType_EQ() {
        return valueType_EQ;
    }

    public void setValueType_EQ(String valueType_EQ) {
        this.valueType_EQ = valueType_EQ;
    }
}

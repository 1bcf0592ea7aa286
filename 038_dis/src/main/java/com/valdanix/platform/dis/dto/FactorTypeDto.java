/*
 * A factor type as a logic-free bean: BaseInfoDto's common fields plus tenant, raw code, unit and
 * three String-coded settings. valueType and summaryMode each come with a matching name field.
 * Every field is an object type, so any of them can be null.
 */
package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

/**
 * A factor type: raw code, unit, value type, summary mode and data type.
 */
public class FactorTypeDto extends BaseInfoDto {
    private String tenantId;

    /**
     * rawCode is separate from the inherited code; the class keeps the two apart and never derives
     * one from the other.
     */
    private String rawCode;

    /**
     * unitId is a Long reference, with unitName set beside it; neither is checked against the
     * other here.
     */
    private Long unitId;

    private String unitName;

    /**
     * valueType, summaryMode and dataType are plain Strings rather than enums, so this class
     * accepts any value, including null.
     */
    private String valueType;

    private String valueTypeName;

    private String summaryMode;

    private String summaryModeName;

    /**
     * dataType has no name partner, unlike valueType and summaryMode, so only its code is carried.
     */
    private String dataType;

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

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getValueTypeName() {
        return valueTypeName;
    }

    public void setValueTypeName(String valueTypeName) {
        this.valueTypeName = valueTypeName;
    }

    public String getSummaryMode() {
        return summaryMode;
    }

    public void setSummaryMode(String summaryMode) {
        this.summaryMode = summaryMode;
    }

    public String getSummaryModeName() {
        return summaryModeName;
    }

    public void setSummaryModeName(String summaryModeName) {
        this.summaryModeName = summaryModeName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}

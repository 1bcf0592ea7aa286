/*
 * Carries one factor: its tenant, raw code and compute settings, its factor type, unit and
 * selectable units, its value, summary and data types, the device it belongs to, a fixed value and
 * flags. Several codes or ids travel next to a display name (valueType and valueTypeName,
 * summaryMode and summaryModeName, dataType and dataTypeName, deviceId and deviceName,
 * factorTypeId and factorTypeName). Each setter writes only its own field, so nothing here keeps a
 * code and its name in step or fills one from the other. The accessors do no checks, conversion or
 * copying.
 */
package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

import java.util.List;

public class FactorDto extends BaseInfoDto {
    private String tenantId;

    /**
     * 因子原始编码
     */
    private String rawCode;

    /**
     * 是否为计算因子
     */
    private Boolean isCompute;

    /**
     * 计算因子Id
     */
    private Long computeId;

    /**
     * 计算因子计算公式
     */
    private String computeFormula;


    /**
     * 因子类型
     */
    private Long factorTypeId;
    /**
     * 因子类型名称
     */
    private String factorTypeName;
    /**
     * 因子单位
     */
    private Long unitsId;
    /**
     * 单位编码
     */
    private String unitsCode;

    /**
     * 单位不为空时，可选单位是什么
     */
    private List<FactorUnitsDto> unistsList;

    /**
     * 取值类型 typeCode
     */
    private String valueType;
    /**
     * Display name set on its own; changing valueType leaves this value as it was.
     */
    private String valueTypeName;

    /**
     * 汇总模式类型
     */
    private String summaryMode;
    /**
     * Display name for summaryMode, written only through its own setter.
     */
    private String summaryModeName;
    /**
     * 数据类型
     */
    private String dataType;
    /**
     * Display name for dataType; no code here derives it from dataType.
     */
    private String dataTypeName;

    /**
     * 设备流水
     */
    private Long deviceId;
    /**
     * Name shown for deviceId; the two are set separately and may disagree if only one is changed.
     */
    private String deviceName;

    /**
     * 固定值
     */
    private Double fixedValue;

    /**
     * 是否改变过
     */
    private Boolean beenCheck;

    /**
     * 因子标识类型 ID / CODE
     */
    private String idType;

    /**
     * 作为标签
     */
    private Boolean asTag;

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing units through the result
     * changes this object's list; it is null until a list is set.
     */
    public List<FactorUnitsDto> getUnistsList() {
        return unistsList;
    }

    public void setUnistsList(List<FactorUnitsDto> unistsList) {
        this.unistsList = unistsList;
    }

    /**
     * Accessors are named getCompute and setCompute, so the bean property they expose is compute,
     * not isCompute; code that reads properties by name must use compute.
     */
    public Boolean getCompute() {
        return isCompute;
    }

    /**
     * Assigns the field directly, without this, because the parameter name compute does not shadow
     * the field isCompute.
     */
    public void setCompute(Boolean compute) {
        isCompute = compute;
    }

    public String getComputeFormula() {
        return computeFormula;
    }

    public void setComputeFormula(String computeFormula) {
        this.computeFormula = computeFormula;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Boolean getBeenCheck() {
        return beenCheck;
    }

    public void setBeenCheck(Boolean beenCheck) {
        this.beenCheck = beenCheck;
    }

    public Long getComputeId() {
        return computeId;
    }

    public void setComputeId(Long computeId) {
        this.computeId = computeId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getUnitsId() {
        return unitsId;
    }

    public void setUnitsId(Long unitsId) {
        this.unitsId = unitsId;
    }

    public String getUnitsCode() {
        return unitsCode;
    }

    public void setUnitsCode(String unitsCode) {
        this.unitsCode = unitsCode;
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

    public String getDataTypeName() {
        return dataTypeName;
    }

    public void setDataTypeName(String dataTypeName) {
        this.dataTypeName = dataTypeName;
    }

    public Long getFactorTypeId() {
        return factorTypeId;
    }

    public void setFactorTypeId(Long factorTypeId) {
        this.factorTypeId = factorTypeId;
    }

    public String getFactorTypeName() {
        return factorTypeName;
    }

    public void setFactorTypeName(String factorTypeName) {
        this.factorTypeName = factorTypeName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Boxed Double, so null means no fixed value was set, as opposed to 0.0.
     */
    public Double getFixedValue() {
        return fixedValue;
    }

    public void setFixedValue(Double fixedValue) {
        this.fixedValue = fixedValue;
    }

    public String getRawCode() {
        return rawCode;
    }

    public void setRawCode(String rawCode) {
        this.rawCode = rawCode;
    }

    public Boolean getAsTag() {
        return asTag;
    }

    public void setAsTag(Boolean asTag) {
        this.asTag = asTag;
    }
}

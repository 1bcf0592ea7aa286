/*
 * Holds a formula string, unit, data type and device fields on top of BaseInfoDto, each exposed
 * through a plain getter and setter that stores or returns the value unchanged, with no
 * validation. The only logic is canSummary, which turns the nullable summary flag into a primitive
 * boolean.
 */
package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

public class FactorComputeDto extends BaseInfoDto {

    /**
     * Kept as raw text; nothing in this class parses or checks the formula.
     */
    private String computeFormula;
    private Long factorTypeComputeId;
    private String factorTypeComputeName;
    private Long unitsId;
    private String unitsCode;
    /**
     * Boxed, so it may be null when never set; code reading it through getSummary must handle null
     * itself.
     */
    private Boolean summary;
    private String dataType;
    private String dataTypeName;

    private Long deviceId;
    private String deviceName;
    /**
     * Nullable like summary, and not interpreted anywhere in this class.
     */
    private Boolean beenCheck;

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

    public Boolean getSummary() {
        return summary;
    }

    public void setSummary(Boolean summary) {
        this.summary = summary;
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

    public Long getFactorTypeComputeId() {
        return factorTypeComputeId;
    }

    public void setFactorTypeComputeId(Long factorTypeComputeId) {
        this.factorTypeComputeId = factorTypeComputeId;
    }

    public String getFactorTypeComputeName() {
        return factorTypeComputeName;
    }

    public void setFactorTypeComputeName(String factorTypeComputeName) {
        this.factorTypeComputeName = factorTypeComputeName;
    }

    public String getComputeFormula() {
        return computeFormula;
    }

    public void setComputeFormula(String computeFormula) {
        this.computeFormula = computeFormula;
    }

    /**
     * Returns true only when summary is Boolean.TRUE; null and false both give false, so a DTO
     * whose flag was never set counts as not summarisable.
     */
    public boolean canSummary(){
        // The null test must come first: unboxing a null summary would throw NullPointerException,
        // and the short-circuit && skips the unboxing.
        if(summary != null && summary){
            return true;
        }else{
            return false;
        }
    }
}

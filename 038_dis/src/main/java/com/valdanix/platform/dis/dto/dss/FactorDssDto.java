/*
 * Carries one factor in flat form: its code and raw code, whether it is computed and its formula,
 * value and data type codes, a fixed value, a summary mode code, a coefficient to the standard
 * unit, the device type code and a tag flag. Unlike FactorDto it holds codes rather than ids and
 * display names, and it neither extends BaseInfoDto nor adds any logic. Each getter returns its
 * field as stored.
 */
package com.valdanix.platform.dis.dto.dss;

public class FactorDssDto {

    private String factorCode;

    /**
     * 因子原始编码
     */
    private String factorRawCode;



    /**
     * Primitive, so it is false when never set and can never be null, unlike the boxed flag asTag.
     */
    private boolean computer;

    private String computeFormula;


    private String  valueType;
    private String  dataType;

    /**
     * Boxed, so null marks an absent fixed value as distinct from 0.0.
     */
    private Double fixedValue;

    private String summaryMode;

    /**
     * Boxed Double; null when no coefficient was given, and reading it into a double without a
     * check throws NullPointerException.
     */
    private Double standardCoefficient;

    /**
     * 设备类型编码
     */
    private String deviceTypeCode;

    /**
     * Boxed, so it is null when not set; unboxing a null throws NullPointerException.
     */
    private Boolean asTag;

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public String getFactorCode() {
        return factorCode;
    }

    public void setFactorCode(String factorCode) {
        this.factorCode = factorCode;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, so the bean property is
     * computer.
     */
    public boolean isComputer() {
        return computer;
    }

    public void setComputer(boolean computer) {
        this.computer = computer;
    }

    public String getComputeFormula() {
        return computeFormula;
    }

    public void setComputeFormula(String computeFormula) {
        this.computeFormula = computeFormula;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Double getFixedValue() {
        return fixedValue;
    }

    public void setFixedValue(Double fixedValue) {
        this.fixedValue = fixedValue;
    }

    public String getSummaryMode() {
        return summaryMode;
    }

    public void setSummaryMode(String summaryMode) {
        this.summaryMode = summaryMode;
    }

    public Double getStandardCoefficient() {
        return standardCoefficient;
    }

    public void setStandardCoefficient(Double standardCoefficient) {
        this.standardCoefficient = standardCoefficient;
    }

    public String getFactorRawCode() {
        return factorRawCode;
    }

    public void setFactorRawCode(String factorRawCode) {
        this.factorRawCode = factorRawCode;
    }

    public Boolean getAsTag() {
        return asTag;
    }

    public void setAsTag(Boolean asTag) {
        this.asTag = asTag;
    }
}

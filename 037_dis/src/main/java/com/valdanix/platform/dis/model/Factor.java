/*
 * JPA entity for one row of the dis_factor table, inheriting the rest of its mapping from
 * BaseInfoEntity. It records a factor's raw code, its device and unit, an optional fixed value, a
 * compute flag with formula and id, a summary mode and a tag flag. Its accessors read and write
 * the fields directly, with no validation or conversion.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 因子
 */
@Entity
@Table(name = "dis_factor")
public class Factor extends BaseInfoEntity {

    public static final String TABLE_NAME = "dis_factor";

    /**
     * 原始编码
     */
    @Column(name = "raw_code")
    private String rawCode;

    /**
     * 是否计算
     */
    @Column(name = "is_compute", nullable = false)
    private Boolean isCompute = false;

    /**
     * 计算id
     */
    @Column(name = "compute_id")
    private Long computeId;

    /**
     * 计算公式
     */
    @Column(name = "compute_formula", length = 255)
    private String computeFormula;

    /**
     * 因子类型id
     */
    @Column(name = "factor_type_id")
    private Long factorTypeId;

    /**
     * 设备id
     */
    @Column(name = "device_id", nullable = false)
    private Long deviceId;

    /**
     * 固定值
     */     
    @Column(name = "fixed_value")
    private Double fixedValue;

    /**
     * 单位id
     */     
    @Column(name = "units_id")
    private Long unitsId;

    /**
     * 汇总方式
     */     
    @Column(name = "summary_mode")
    private String summaryMode;

    /**
     * 作为标签
     */
    @Column(name = "as_tag")
    private Boolean asTag;

    public Long getUnitsId() {
        return unitsId;
    }

    public void setUnitsId(Long unitsId) {
        this.unitsId = unitsId;
    }

    /**
     * Boxed Double, so null is a valid result when no fixed value is stored.
     */
    public Double getFixedValue() {
        return fixedValue;
    }

    public void setFixedValue(Double fixedValue) {
        this.fixedValue = fixedValue;
    }

    public Long getComputeId() {
        return computeId;
    }

    public void setComputeId(Long computeId) {
        this.computeId = computeId;
    }

    public Long getFactorTypeId() {
        return factorTypeId;
    }

    public void setFactorTypeId(Long factorTypeId) {
        this.factorTypeId = factorTypeId;
    }

    /**
     * The device_id column is declared not null, so a factor needs this set before it is
     * persisted.
     */
    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Reads the isCompute field, which starts as false for a new instance.
     */
    public Boolean getCompute() {
        return isCompute;
    }

    /**
     * Passing null is accepted here, but the is_compute column is declared not null, so it would
     * fail when written to the database.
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

    public String getRawCode() {
        return rawCode;
    }

    public void setRawCode(String rawCode) {
        this.rawCode = rawCode;
    }

    public String getSummaryMode() {
        return summaryMode;
    }

    public void setSummaryMode(String summaryMode) {
        this.summaryMode = summaryMode;
    }

    /**
     * Unlike isCompute this flag has no default, so it stays null until set.
     */
    public Boolean getAsTag() {
        return asTag;
    }

    public void setAsTag(Boolean asTag) {
        this.asTag = asTag;
    }
}

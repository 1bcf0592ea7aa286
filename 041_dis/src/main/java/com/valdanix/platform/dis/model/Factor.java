/*
 * JPA entity for the dis_factor table, describing one factor attached to a device. isCompute flags
 * a computed factor, and computeId and computeFormula carry the computation. The factor can also
 * hold a fixed value, a factor type and a unit. Every field has a plain getter and setter with no
 * checks.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 因子维护
 */

@Entity
@Table(name = Factor.TABLE_NAME)
public class Factor extends BaseInfoEntity{

    public static final String TABLE_NAME = "dis_factor";

    @Column(name = "raw_code")
    private String rawCode;

    /**
     * Starts as false so that a newly built factor meets the not-null column without an explicit
     * set.
     */
    @Column(name = "is_compute",nullable = false)
    private Boolean isCompute = false;

    @Column(name = "compute_id")
    private Long computeId;


    /**
     * 计算公式
     */
    @Column(name = "compute_formula",length = 255)
    private String computeFormula;

    /**
     * 因子类型id
     */
    @Column(name = "factor_type_id")
    private Long factorTypeId;

    /**
     * Mapped not-null, so the owning device must be set before the factor is persisted.
     */
    @Column(name = "device_id",nullable = false)
    private Long deviceId;


    /**
     * 固定值
     */
    @Column(name = "fixed_value")
    private Double fixedValue;

    @Column(name = "units_id")
    private Long unitsId;

    public Long getUnitsId() {
        return unitsId;
    }

    public void setUnitsId(Long unitsId) {
        this.unitsId = unitsId;
    }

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

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Bean-style access sees this property as compute, while the field is named isCompute.
     */
    public Boolean getCompute() {
        return isCompute;
    }

    /**
     * Passing null replaces the false default, and the not-null column mapping does not accept
     * null.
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
}

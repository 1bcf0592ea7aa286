/*
 * JPA entity for the dis_factor_type_compute table. It stores a calculation formula tied to a
 * device type, together with a summary mode and the owning tenant. The accessors are plain and do
 * no validation.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 因子类型计算公式维护
 */

@Entity
@Table(name = FactorTypeCompute.TABLE_NAME)
public class FactorTypeCompute extends BaseInfoEntity{

    public static final String TABLE_NAME = "dis_factor_type_compute";

    @Column(name = "raw_code")
    private String rawCode;

    /**
     *设备类型ID
     */
    @Column(name = "device_type_id",nullable = false)
    private Long deviceTypeId;

    /**
     * Required, and with no length given it is limited to the JPA default of 255 characters.
     */
    @Column(name = "compute_formula",nullable = false)
    private String computeFormula;

    /**
     * 汇总模式
     */
    @Column(name = "summary_mode",nullable = false)
    private String summaryMode;

    /**
     * Capped at 32 characters by the column mapping, the same limit as FactorType's tenant column.
     */
    @Column(name = "tenant_id", length = 32)
    private String tenantId;

    public String getSummaryMode() {
        return summaryMode;
    }

    /**
     * The summary_mode column is not-null, so this must be set before the entity is saved.
     */
    public void setSummaryMode(String summaryMode) {
        this.summaryMode = summaryMode;
    }

    public Long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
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

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}

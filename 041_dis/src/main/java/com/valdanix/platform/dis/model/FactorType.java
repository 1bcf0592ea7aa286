/*
 * JPA entity for the dis_factor_type table, holding the shared settings of a kind of factor: its
 * unit, value type, summary mode, data type and owning tenant. Every field is a plain column with
 * a getter and setter and no validation.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 因子类型维护
 */

@Entity
@Table(name = FactorType.TABLE_NAME)
public class FactorType extends BaseInfoEntity{

    public static final String TABLE_NAME = "dis_factor_type";

    @Column(name = "raw_code")
    private String rawCode;

    /**
     * 单位
     */
    @Column(name = "unit_id",nullable = false)
    private Long unitId;

    /**
     * 值类型
     */
    @Column(name = "value_type",nullable = false)
    private String valueType;

    /**
     * 汇总模式
     */
    @Column(name = "summary_mode")
    private String summaryMode;

    /**
     * Optional column with no length given, so the JPA default length of 255 applies.
     */
    @Column(name = "data_type")
    private String dataType;

    /**
     * Limited to 32 characters in the column mapping; the entity does not check the length itself.
     */
    @Column(name = "tenant_id", length = 32)
    private String tenantId;

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public String getValueType() {
        return valueType;
    }

    /**
     * Stored as free text in a not-null column; nothing here limits it to a fixed set of codes.
     */
    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getSummaryMode() {
        return summaryMode;
    }

    public void setSummaryMode(String summaryMode) {
        this.summaryMode = summaryMode;
    }

    public String getRawCode() {
        return rawCode;
    }

    public void setRawCode(String rawCode) {
        this.rawCode = rawCode;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}

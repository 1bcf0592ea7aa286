/*
 * JPA entity for factor types. Each type has a required unit id and value type, plus an optional
 * summary mode, data type and tenant id.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 指标类型
 * @module com.valdanix.platform.dis.model
 */
@Entity
@Table(name=FactorType.TABLE_NAME)
public class FactorType extends BaseInfoEntity{
	public static final String TABLE_NAME ="dis_factor_type";
	/**
	 * unitId and valueType are declared not null, so both must be set before a new factor type is
	 * persisted.
	 */
	@Column(name = "unit_id",nullable = false)
	private Long unitId;
	
	@Column(name = "value_type",nullable = false)
	private String valueType;
	
	/**
	 * summaryMode and dataType are free strings; nothing in this class limits which values they
	 * take.
	 */
	@Column(name = "summary_mode")
	private String summaryMode;
	
	@Column(name = "data_type")
	private String dataType;
	
	/**
	 * Tenant id of up to 32 characters; the mapping allows null.
	 */
	@Column(name = "tenant_id",length = 32)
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
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}
	public String getSummaryMode() {
		return summaryMode;
	}
	public void setSummaryMode(String summaryMode) {
		this.summaryMode = summaryMode;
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

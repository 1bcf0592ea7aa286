/*
 * JPA entity that holds a compute formula and a summary mode for one device type, tied to a tenant
 * id.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 设备类型自动生成指标设置
 * @module com.valdanix.platform.dis.model
 */
@Entity
@Table(name=FactorTypeCompute.TABLE_NAME)
public class FactorTypeCompute extends BaseInfoEntity{
	public static final String TABLE_NAME ="dis_factor_type_compute";
	
	/**
	 * The device type id, formula and summary mode are all declared not null, so each must be set
	 * before a row is persisted.
	 */
	@Column(name = "device_type_id",nullable = false)
	private Long deviceTypeId;
	
	/**
	 * No length is given, so the JPA default column length of 255 applies, the same limit Factor
	 * sets explicitly for its formula.
	 */
	@Column(name = "compute_formula",nullable = false)
	private String computeFormula;
	@Column(name = "summary_mode",nullable = false)
	private String summaryMode;
	/**
	 * Tenant id of up to 32 characters; the mapping allows null.
	 */
	@Column(name = "tenant_id",length = 32)
	private String tenantId;
	
	
	public String getSummaryMode() {
		return summaryMode;
	}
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
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}

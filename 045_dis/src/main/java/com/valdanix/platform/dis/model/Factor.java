/*
 * JPA entity for a factor attached to one device. Each factor holds a raw code and compute
 * settings (flag, compute id and formula), plus an optional fixed value, unit, factor type,
 * summary mode and tag flag.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 指标
 * @module com.valdanix.platform.dis.model
 */
@Entity
@Table(name=Factor.TABLE_NAME)
public class Factor extends BaseInfoEntity{
	public static final String TABLE_NAME ="dis_factor";
	@Column(name = "raw_code")
	private String rawCode;
	
	/**
	 * Defaults to false on a new instance and the column is not null. The accessors are named
	 * getCompute and setCompute, so bean tools see a property called compute, not isCompute.
	 */
	@Column(name = "is_compute",nullable = false)
	private Boolean isCompute=false;
	
	@Column(name = "compute_id")
	private Long computeId;
	
	/**
	 * The mapping limits the formula text to 255 characters.
	 */
	@Column(name = "compute_formula",length = 255)
	private String computeFormula;
	
	@Column(name = "factor_type_id")
	private Long factorTypeId;
	
	/**
	 * This is the only id the mapping requires; every factor row must name a device, while factor
	 * type, compute id and unit may stay null.
	 */
	@Column(name = "device_id",nullable = false)
	private Long deviceId;

	/**
	 * A Double rather than a double, so a factor with no fixed value holds null, which is distinct
	 * from a fixed value of zero.
	 */
	@Column(name = "fixed_value")
	private Double fixedValue;
	
	@Column(name = "units_id")
	private Long unitsId;
	
	/**
	 * summaryMode is a free string with no default. The asTag flag below also has no default, so
	 * both are null on a new factor until set.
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
	public Boolean getCompute() {
		return isCompute;
	}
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
	public Boolean getAsTag() {
		return asTag;
	}
	public void setAsTag(Boolean asTag) {
		this.asTag = asTag;
	}
}

/*
 * JPA entity for units. Each unit has an optional type string and parent id, a standard flag, and
 * a required coefficient.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 指标单位
 * @module com.valdanix.platform.dis.model
 */
@Entity
@Table(name=Unit.TABLE_NAME)
public class Unit extends BaseInfoEntity{
	public static final String TABLE_NAME ="dis_unit";
	
	/**
	 * These column names are given in camel case, unlike the snake-case names used in the other
	 * tables.
	 */
	@Column(name = "unitType")
	private String unitType;
	
	
	/**
	 * Defaults to false. The accessors are getStandard and setStandard, so bean tools see a
	 * property named standard.
	 */
	@Column(name = "isStandard",nullable = false)
	private Boolean isStandard=false;
	
	/**
	 * Declared not null with no default value, so a new Unit needs a coefficient set before it is
	 * persisted.
	 */
	@Column(name = "standardCoefficient",nullable = false)
	private Double standardCoefficient;
	
	/**
	 * Nullable parent id; a unit without a parent keeps null here.
	 */
	@Column(name = "parentId")
	private Long parentId;
	
	public Long getParentId() {
		return parentId;
	}
	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
	public String getUnitType() {
		return unitType;
	}
	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}
	public Boolean getStandard() {
		return isStandard;
	}
	public void setStandard(Boolean standard) {
		isStandard = standard;
	}
	public Double getStandardCoefficient() {
		return standardCoefficient;
	}
	public void setStandardCoefficient(Double standardCoefficient) {
		this.standardCoefficient = standardCoefficient;
	}
	
}

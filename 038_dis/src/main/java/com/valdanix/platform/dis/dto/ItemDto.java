/*
 * Holds one item's settings as a plain data carrier on top of BaseInfoDto: whether it is computed,
 * with its compute id and formula, plus ids for its item type, device, unit and value type, each
 * stored beside a separate name field. No method checks or links values, and each setter stores
 * its argument as given, null included.
 */
package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

public class ItemDto extends BaseInfoDto{
	/**
	 * 是否合成指标
	 */
	private Boolean isCompute;
	/**
	 * 合成指标ID
	 */
	private String computeId;
	/**
	 * 合成关联公式
	 */
	private String computeFormula;
	
	/**
	 * 指标种类Id
	 */
	private String itemTypeId;
	
	/**
	 * Kept apart from itemTypeId; setting one never updates the other.
	 */
	private String itemTypeName;
	
	/**
	 * 所属内码
	 */
	private String deviceId;
	private String deviceName;
	/**
	 * Nullable Boolean with no default, so an unset value reads as null rather than false.
	 */
	private Boolean beenCheck;
	
	/**
	 * 单位内码
	 */
	private String unitId;
	
	private String unitName;
	
	/* 数据类型 */
	private String valueType;
	
	private String valueTypeName;
	
	/**
	 * Bean-style readers such as Jackson see isCompute as the property compute, because its
	 * accessors are getCompute and setCompute; a null result throws NullPointerException if
	 * unboxed to boolean.
	 */
	public Boolean getCompute() {
		return isCompute;
	}

	public void setCompute(Boolean is_compute) {
		this.isCompute = is_compute;
	}

	public String getComputeId() {
		return computeId;
	}

	public void setComputeId(String computeId) {
		this.computeId = computeId;
	}

	public String getComputeFormula() {
		return computeFormula;
	}

	public void setComputeFormula(String computeFormula) {
		this.computeFormula = computeFormula;
	}

	public String getItemTypeId() {
		return itemTypeId;
	}

	public void setItemTypeId(String itemTypeId) {
		this.itemTypeId = itemTypeId;
	}


	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getItemTypeName() {
		return itemTypeName;
	}

	public void setItemTypeName(String itemTypeName) {
		this.itemTypeName = itemTypeName;
	}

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

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getValueTypeName() {
		return valueTypeName;
	}

	public void setValueTypeName(String valueTypeName) {
		this.valueTypeName = valueTypeName;
	}
	
	
	
}

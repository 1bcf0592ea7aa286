/*
 * JPA entity for the link table between device types and factor types, one row per pair.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 设备类型和指标 关联关系表
 * @module com.valdanix.platform.dis.model
 */
@Entity
@Table(name=DeviceTypeFactorRelation.TABLE_NAME)
public class DeviceTypeFactorRelation extends BaseEntity{
	public static final String TABLE_NAME ="dis_device_type_factor_relation";
	/**
	 * Both ids are declared not null. A device type linked to three factor types therefore takes
	 * three rows, each repeating its deviceTypeId with a different factorTypeId.
	 */
	@Column(name = "device_type_id",nullable = false)
	private Long deviceTypeId;
	
	@Column(name = "factor_type_id",nullable = false)
	private Long factorTypeId;

	public Long getDeviceTypeId() {
		return deviceTypeId;
	}
	public void setDeviceTypeId(Long deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}
	public Long getFactorTypeId() {
		return factorTypeId;
	}
	public void setFactorTypeId(Long factorTypeId) {
		this.factorTypeId = factorTypeId;
	}
	
}

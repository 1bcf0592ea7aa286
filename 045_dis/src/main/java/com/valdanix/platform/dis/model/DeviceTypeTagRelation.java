/*
 * JPA entity for the link table between device types and tag types, one row per pair.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 设备类型和标签类型 关联关系表
 * @module com.valdanix.platform.dis.model
 */
@Entity
@Table(name=DeviceTypeTagRelation.TABLE_NAME)
public class DeviceTypeTagRelation extends BaseEntity{
	public static final String TABLE_NAME ="dis_device_type_tag_relation";
	/**
	 * Both columns are declared not null in the mapping, so a row needs both ids set before it is
	 * persisted.
	 */
	@Column(name = "tag_type_id",nullable = false)
	private Long tagTypeId;
	
	@Column(name = "device_type_id",nullable = false)
	private Long deviceTypeId;

	public Long getTagTypeId() {
		return tagTypeId;
	}

	public void setTagTypeId(Long tagTypeId) {
		this.tagTypeId = tagTypeId;
	}

	public Long getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(Long deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}
}

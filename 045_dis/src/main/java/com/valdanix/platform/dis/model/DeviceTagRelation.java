/*
 * JPA entity for the link table between devices and tag values; each row pairs one device id with
 * one tag value id.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 设备和标签(标签值)关联关系
 * @module com.valdanix.platform.dis.model
 */
@Entity
@Table(name=DeviceTagRelation.TABLE_NAME)
public class DeviceTagRelation extends BaseEntity{
	public static final String TABLE_NAME ="dis_device_tag_relation";
	/**
	 * Both ids are declared not null, so a row needs both set before it is persisted.
	 */
	@Column(name = "tag_value_id",nullable = false)
	private Long tagValueId;
	
	@Column(name = "device_id",nullable = false)
	private Long deviceId;

	public Long getTagValueId() {
		return tagValueId;
	}

	public void setTagValueId(Long tagValueId) {
		this.tagValueId = tagValueId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}
}

/*
 * JPA entity for device types, adding a tenant id of up to 32 characters and a video flag to the
 * inherited fields.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 设备类型表
 * @module com.valdanix.platform.dis.model
 */
@Entity
@Table(name=DeviceType.TABLE_NAME)
public class DeviceType extends BaseInfoEntity{
	@Column(name = "tenant_id",length = 32)
	private String tenantId;
	public static final String TABLE_NAME ="dis_device_type";
	/**
	 * Defaults to false on a new instance, but the column allows null and the setter accepts it,
	 * so stored rows may still read back null.
	 */
	@Column(name="hasVideo")
	private Boolean hasVideo=false;
	public Boolean getHasVideo() {
		return hasVideo;
	}
	public void setHasVideo(Boolean hasVideo) {
		this.hasVideo = hasVideo;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

}

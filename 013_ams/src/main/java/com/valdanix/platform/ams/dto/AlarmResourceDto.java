package com.valdanix.platform.ams.dto;

import java.io.Serializable;

/**
 * A device, or with device code _ALL every device of a type, that alarm rules watch.
 */
public class AlarmResourceDto implements Serializable {
	private Long id;
	private String tenantId;
	private String deviceType;
	private String deviceCode;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
}

/*
 * JPA entity for table alarm_resource, one row per resource of a tenant, keyed by a generated id
 * and holding the device type and code that alarm rules point to. It does no checking; uniqueness
 * and type matching are not enforced here.
 */
package com.valdanix.platform.ams.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 告警资源模型类: a device, or with device code _ALL every device of a type, that alarm rules watch.
 */
@Entity
@Table(name = "alarm_resource")
public class AlarmResourceModel implements Serializable {

    /**
     * 主键
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * 租户Id
     */
    @Column(name = "tenant_id", length = 32)
    private String tenantId;

    /**
     * 设备类型
     */
    @Column(name = "device_type")
    private String deviceType;

    /**
     * 设备代码
     */
    @Column(name = "device_code")
    private String deviceCode;

    /**
     * Null until the entity is persisted, when the provider assigns it under GenerationType.AUTO.
     */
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

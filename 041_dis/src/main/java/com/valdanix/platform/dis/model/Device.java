/*
 * JPA entity for one row of dis_device. It adds the device-specific columns to the code, name,
 * validity and JSON properties it inherits from BaseInfoEntity, and to the generated id,
 * soft-delete flag and timestamps from BaseEntity. Its accessors are plain getters and setters.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A device: its tenant, device type, parent device, SIM card number and IMEI.
 */
@Entity
@Table(name = Device.TABLE_NAME)
public class Device extends BaseInfoEntity {

    public static final String TABLE_NAME = "dis_device";

    /**
     * Tenant ids are strings of at most 32 characters, the same length as tenant_id in dis_tenant.
     */
    @Column(name = "tenant_id", length = 32)
    private String tenantId;

    /**
     * This is the only column in this class declared not null, so a device must be saved with a
     * type id.
     */
    @Column(name = "device_type_id", nullable = false)
    private Long deviceTypeId;

    @Column(name = "parent_id")
    private Long parentId;

    @Column(name = "card_number")
    private String cardNumber;

    @Column(name = "imei")
    private String imei;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}

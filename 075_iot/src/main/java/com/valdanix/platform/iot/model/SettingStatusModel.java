/*
 * JPA entity holding the same fields as SettingStatusDto, with a key the database assigns on
 * insert; it has only getters and setters.
 */
package com.valdanix.platform.iot.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Stored parameter setting state of one meter (one row per device type and id).
 */
@Entity
public class SettingStatusModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY lets the database generate the key on insert, so id stays null on a new object
     * until it has been saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String deviceType;

    private String deviceId;

    private Long occurTime;

    /**
     * A TEXT column, so long parameter strings are not bound by the default string column length.
     */
    @Column(columnDefinition = "TEXT")
    private String params;

    private String status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Long getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(Long occurTime) {
        this.occurTime = occurTime;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

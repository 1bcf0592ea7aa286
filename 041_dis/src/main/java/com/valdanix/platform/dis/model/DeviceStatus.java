/*
 * JPA entity for the dis_device_status table, recording how the status of a device type is judged.
 * It extends BaseInfoEntity and adds just two columns with plain accessors.
 */
package com.valdanix.platform.dis.model;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 设备状态判断维护
 */

@Entity
@Table(name = DeviceStatus.TABLE_NAME)
public class DeviceStatus extends BaseInfoEntity{

    public static final String TABLE_NAME = "dis_device_status";

    /**
     * The column is mapped not-null, so a row must name its device type before it is saved.
     */
    @Column(name = "device_type_id",nullable = false)
    private Long deviceTypeId;

    /**
     * 判断方式
     */
    @Column(name = "judgment_data")
    private String judgmentData;

    public Long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    /**
     * The value is a plain String; the entity itself does not restrict it to any set of keys.
     */
    public String getJudgmentData() {
        return judgmentData;
    }

    public void setJudgmentData(String judgmentData) {
        this.judgmentData = judgmentData;
    }


}

/*
 * Groups several alarms to be published under one tenant id, so a single request carries the unit
 * shared by every alarm in the list.
 */
package com.valdanix.platform.ans.dto;

import java.util.List;

/**
 * 批量处理报警请求
 *
 */
public class BatchAlarmPublishRequest {

    /**
     * 报警单位ID
     */
    private String tenantId;

    /**
     * 报警列表
     */
    private List<AlarmPublishDto> alarms;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public List<AlarmPublishDto> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<AlarmPublishDto> alarms) {
        this.alarms = alarms;
    }
}

/*
 * Request body for publishing several alarms under one tenant; Swagger marks both fields required,
 * but the plain setters enforce nothing.
 */
package com.valdanix.platform.ans.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(value = "批量报警发布的请求")
public class BatchAlarmPublishRequest {

    @ApiModelProperty(value = "租户ID", required = true)
    private String tenantId;
    @ApiModelProperty(value = "报警信息", required = true)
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

    /**
     * Stores the caller's list by reference, so later changes to it show through getAlarms.
     */
    public void setAlarms(List<AlarmPublishDto> alarms) {
        this.alarms = alarms;
    }
}

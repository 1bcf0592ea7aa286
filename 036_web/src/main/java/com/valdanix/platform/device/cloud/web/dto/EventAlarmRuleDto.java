package com.valdanix.platform.device.cloud.web.dto;

/**
 * An AMS event alarm rule as the back office shows it: the rule's fields plus the device code of its
 * alarm resource and its alarm type code.
 */
public class EventAlarmRuleDto extends com.valdanix.platform.ams.dto.EventAlarmRuleDto {

    private String deviceCode;

    private String alarmTypeCode;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getAlarmTypeCode() {
        return alarmTypeCode;
    }

    public void setAlarmTypeCode(String alarmTypeCode) {
        this.alarmTypeCode = alarmTypeCode;
    }
}

/*
 * A logic-free bean linking one status judgment method to a device type, on top of the id, code,
 * name and validity it inherits from BaseInfoDto.
 */
package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

/**
 * A way of judging a device type's status (image, audio, manual, other).
 */
public class DeviceStatusDto extends BaseInfoDto {
    /**
     * deviceTypeId refers to the device type; deviceTypeName travels with it and is not looked up
     * here.
     */
    private Long deviceTypeId;

    private String deviceTypeName;

    /**
     * judgmentData is a String code and judgmentDataName its text; both are set independently, and
     * nothing keeps them in step.
     */
    private String judgmentData;

    private String judgmentDataName;

    public Long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getJudgmentData() {
        return judgmentData;
    }

    public void setJudgmentData(String judgmentData) {
        this.judgmentData = judgmentData;
    }

    public String getJudgmentDataName() {
        return judgmentDataName;
    }

    public void setJudgmentDataName(String judgmentDataName) {
        this.judgmentDataName = judgmentDataName;
    }
}

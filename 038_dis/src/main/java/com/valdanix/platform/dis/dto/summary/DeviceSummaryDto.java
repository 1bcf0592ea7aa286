package com.valdanix.platform.dis.dto.summary;

import java.util.List;

/**
 * 设备汇总使用
 */
public class DeviceSummaryDto extends DeviceDto {
    /**
     * Nothing is imported for DeviceDto, FactorDto or TagTypeDto, so these resolve to the classes
     * in this summary package, not to com.valdanix.platform.dis.dto.DeviceDto.
     */
    private String deviceTypeCode;
    /**
     * Both lists stay null, not empty, until a setter is called.
     */
    private List<FactorDto> factorList;
    private List<TagTypeDto> tagTypeList;


    public List<FactorDto> getFactorList() {
        return factorList;
    }

    public void setFactorList(List<FactorDto> factorList) {
        this.factorList = factorList;
    }

    public List<TagTypeDto> getTagTypeList() {
        return tagTypeList;
    }

    public void setTagTypeList(List<TagTypeDto> tagTypeList) {
        this.tagTypeList = tagTypeList;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }
}

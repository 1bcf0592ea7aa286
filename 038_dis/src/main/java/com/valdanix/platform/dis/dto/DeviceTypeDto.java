/*
 * Carries one device type on top of the fields inherited from BaseInfoDto: its tenant, the factor
 * and tag types attached to it as single strings, and a video flag, each with a plain getter and
 * setter.
 */
package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

public class DeviceTypeDto extends BaseInfoDto {
    private String tenantId;

    /**
     * 设备类型的因子类型
     */
    private String factorTypeIds;

    /**
     * 设备类型的tag类型
     */
    private String tagTypeIds;

    /**
     * Boxed, so it stays null until set; a reader must treat null apart from false.
     */
    private Boolean hasVideo;

    public Boolean getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(Boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getFactorTypeIds() {
        return factorTypeIds;
    }

    public void setFactorTypeIds(String factorTypeIds) {
        this.factorTypeIds = factorTypeIds;
    }

    public String getTagTypeIds() {
        return tagTypeIds;
    }

    public void setTagTypeIds(String tagTypeIds) {
        this.tagTypeIds = tagTypeIds;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}

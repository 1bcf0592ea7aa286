/*
 * A mutable bean with no logic: each getter returns its field as last set, or null, so any id,
 * name or flag may be absent when a caller reads it.
 */
package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

/**
 * A device: tenant, device type, parent device, card number, IMEI and its tag values.
 */
public class DeviceDto extends BaseInfoDto {
    /**
     * tenantId is a String while deviceTypeId and parentId are Long, matching the String tenantId
     * of FactorTypeDto and DisTenantDto.
     */
    private String tenantId;

    /**
     * Each name field sits beside its id and is set on its own; changing an id does not update the
     * matching name.
     */
    private String tenantName;

    private Long deviceTypeId;

    private String deviceTypeName;

    /**
     * parentId is a Long, not long, so a device without a parent can leave it null.
     */
    private Long parentId;

    private String parentName;

    private String cardNumber;

    private String imei;

    /**
     * hasVideo is a Boolean rather than boolean, so null means not set and is distinct from false;
     * unboxing a null here would throw.
     */
    private Boolean hasVideo;

    /**
     * tagValueIds is one String, not a list; the class neither splits nor checks it.
     */
    private String tagValueIds;

    /**
     * The getter and setter keep the itemListJosn spelling, so bean mappers and JSON binding see
     * the property under that name, and renaming it changes the property.
     */
    private String itemListJosn;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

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

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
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

    public Boolean getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(Boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getTagValueIds() {
        return tagValueIds;
    }

    public void setTagValueIds(String tagValueIds) {
        this.tagValueIds = tagValueIds;
    }

    public String getItemListJosn() {
        return itemListJosn;
    }

    public void setItemListJosn(String itemListJosn) {
        this.itemListJosn = itemListJosn;
    }
}

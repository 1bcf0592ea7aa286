/*
 * Carries one import row twice over: the text columns as read, and beside them the ids and JSON
 * worked out from that text. Only code, name and deviceTypeCode carry @NotBlank. A row may
 * therefore leave parent, factors and tags empty and still pass validation. Nothing in the class
 * links a text field to its resolved field, so each pair is kept in step by whoever fills them.
 */
package com.valdanix.platform.device.cloud.dto;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * One row of the device import sheet: the codes as typed (parent, device type, factors
 * "code[:value];...", tags "typeCode:valueCode;...") and the ids and JSON the import resolves them
 * to before the device is saved.
 */
public class ExcelDeviceDto implements Serializable {

    private String parentCode;

    /**
     * Resolved from parentCode; setting one leaves the other as it was.
     */
    private Long parentId;

    @NotBlank(message = "设备编码不能为空")
    private String code;

    @NotBlank(message = "设备名称不能为空")
    private String name;

    @NotBlank(message = "设备类型编码不能为空")
    private String deviceTypeCode;

    /**
     * Resolved from deviceTypeCode, in the same way as parentId from parentCode.
     */
    private Long deviceTypeId;

    /**
     * Raw factor column, whose resolved form goes into itemListJosn.
     */
    private String itemStrs;

    /**
     * The spelling Josn is also in the getter and setter, so the bean property is named
     * itemListJosn and renaming it changes that name.
     */
    private String itemListJosn;

    /**
     * Raw tag column. The tag value ids found for it are kept in tagValueIds as one string, not as
     * a list.
     */
    private String tagCodeStrs;

    private String tagValueIds;

    /**
     * Tenant of the row; no constraint applies to it.
     */
    private String tenantId;

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public Long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getItemStrs() {
        return itemStrs;
    }

    public void setItemStrs(String itemStrs) {
        this.itemStrs = itemStrs;
    }

    public String getItemListJosn() {
        return itemListJosn;
    }

    public void setItemListJosn(String itemListJosn) {
        this.itemListJosn = itemListJosn;
    }

    public String getTagCodeStrs() {
        return tagCodeStrs;
    }

    public void setTagCodeStrs(String tagCodeStrs) {
        this.tagCodeStrs = tagCodeStrs;
    }

    public String getTagValueIds() {
        return tagValueIds;
    }

    public void setTagValueIds(String tagValueIds) {
        this.tagValueIds = tagValueIds;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}

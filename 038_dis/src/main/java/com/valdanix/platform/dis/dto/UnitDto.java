/*
 * Carries one measurement unit on top of the BaseInfoDto fields: its unit type code and display
 * name, whether it is a standard unit, its coefficient to the standard unit, and its parent unit's
 * id and name. The accessors only store and return values; no conversion with the coefficient
 * happens here.
 */
package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

public class UnitDto extends BaseInfoDto {
    /**
     * 计量单位类型 type_code
     */
    private String unitType;
    /**
     * Display name set apart from unitType; changing one leaves the other as it was.
     */
    private  String unitTypeName;
    /**
     * 是否为标准单位
     */
    private Boolean isStandard;

    /**
     * 标准单位系数
     */
    private Double standardCoefficient;

    /**
     * 上级单位Id
     */
    private Long parentId;
    /**
     * 上级单位名称
     */
    private String parentName;

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    /**
     * Named getStandard and setStandard, so the bean property is standard, not isStandard;
     * property lookups by name must use standard.
     */
    public Boolean getStandard() {
        return isStandard;
    }

    /**
     * Assigns without this, since the parameter standard does not shadow the field isStandard.
     */
    public void setStandard(Boolean standard) {
        isStandard = standard;
    }

    public Double getStandardCoefficient() {
        return standardCoefficient;
    }

    public void setStandardCoefficient(Double standardCoefficient) {
        this.standardCoefficient = standardCoefficient;
    }

    public String getUnitTypeName() {
        return unitTypeName;
    }

    public void setUnitTypeName(String unitTypeName) {
        this.unitTypeName = unitTypeName;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}

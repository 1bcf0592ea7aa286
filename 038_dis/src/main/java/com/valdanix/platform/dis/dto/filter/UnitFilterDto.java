/*
 * Filter criteria for units: a unit type fragment wrapped in % on read, an exact standard flag and
 * parent id, plus the inherited code and name fragments.
 */
package com.valdanix.platform.dis.dto.filter;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

public class UnitFilterDto extends BaseFilterDto {
    private String unitType_LIKE;
    private Boolean isStandard_EQ;

    private Long parentId_EQ;

    public String getUnitType_LIKE() {
        if (unitType_LIKE != null && !"".equals(unitType_LIKE))
            return "%" + unitType_LIKE + "%";
        else
            return unitType_LIKE;
    }

    public void setUnitType_LIKE(String unitType_LIKE) {
        this.unitType_LIKE = unitType_LIKE;
    }

    /**
     * Named getStandard_EQ and setStandard_EQ, so the bean property is standard_EQ; null means the
     * flag was not given.
     */
    public Boolean getStandard_EQ() {
        return isStandard_EQ;
    }

    public void setStandard_EQ(Boolean standard_EQ) {
        isStandard_EQ = standard_EQ;
    }

    public Long getParentId_EQ() {
        return parentId_EQ;
    }

    public void setParentId_EQ(Long parentId_EQ) {
        this.parentId_EQ = parentId_EQ;
    }
}

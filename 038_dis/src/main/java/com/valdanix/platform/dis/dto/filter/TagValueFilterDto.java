/*
 * Filter criteria for tag values: an exact tag type id plus the inherited code and name fragments.
 */
package com.valdanix.platform.dis.dto.filter;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

public class TagValueFilterDto extends BaseFilterDto {

    private Long tagTypeId_EQ;

    public Long getTagTypeId_EQ() {
        return tagTypeId_EQ;
    }

    public void setTagTypeId_EQ(Long tagTypeId_EQ) {
        this.tagTypeId_EQ = tagTypeId_EQ;
    }
}

/*
 * Carries one tag value: the base fields plus the id of its tag type.
 */
package com.valdanix.platform.dis.dto.summary;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

public class TagValueDto extends BaseInfoDto {
    private Long tagTypeId;

    public Long getTagTypeId() {
        return tagTypeId;
    }

    public void setTagTypeId(Long tagTypeId) {
        this.tagTypeId = tagTypeId;
    }
}

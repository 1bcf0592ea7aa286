/*
 * A tag value: BaseInfoDto's fields plus the id and name of the tag type it belongs to, with no
 * logic.
 */
package com.valdanix.platform.dis.dto;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

/**
 * A tag value and the tag type it belongs to.
 */
public class TagValueDto extends BaseInfoDto {
    /**
     * tagTypeId links the value to its tag type; tagTypeName is set separately and is not looked
     * up from the id.
     */
    private Long tagTypeId;

    private String tagTypeName;

    public Long getTagTypeId() {
        return tagTypeId;
    }

    public void setTagTypeId(Long tagTypeId) {
        this.tagTypeId = tagTypeId;
    }

    public String getTagTypeName() {
        return tagTypeName;
    }

    public void setTagTypeName(String tagTypeName) {
        this.tagTypeName = tagTypeName;
    }
}

/*
 * Carries one tag type, meaning the inherited base fields plus its tag values. It is nested inside
 * DeviceSummaryDto's tag type list.
 */
package com.valdanix.platform.dis.dto.summary;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

import java.util.List;

public class TagTypeDto extends BaseInfoDto {
    private List<TagValueDto> tagValueList;

    public List<TagValueDto> getTagValueList() {
        return tagValueList;
    }

    public void setTagValueList(List<TagValueDto> tagValueList) {
        this.tagValueList = tagValueList;
    }
}

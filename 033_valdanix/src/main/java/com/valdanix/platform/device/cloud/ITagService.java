/*
 * Declares create, read, update and delete operations for tag types and for tag values. Each
 * method takes a token first and answers with a Result.
 */
package com.valdanix.platform.device.cloud;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;

import java.util.List;

public interface ITagService {

    /**
     * Filters by name and code and returns one page wrapped in a BasePageResultDto.
     */
    Result<BasePageResultDto<TagTypeDto>> findTagTypePage(String token, String name, String code, Integer pageNum, Integer pageSize);

    Result<List<TagTypeDto>> findTagTypeList(String token, String name, String code);

    Result<TagTypeDto> findTagTypeById(String token, final Long ID);

    Result<Long> saveTagType(String token, TagTypeDto tagTypeDto);

    Result<Boolean> updateTagType(String token, TagTypeDto tagTypeDto);

    /**
     * Takes an array of ids and returns a Boolean, matching deleteTagValues.
     */
    Result<Boolean> deleteTagTypes(String token, final Long[] ids);

    /**
     * Tag values can also be narrowed to one tag type through typeId.
     */
    Result<BasePageResultDto<TagValueDto>> findTagValuePage(String token, String name, String code, Long typeId, Integer pageNum, Integer pageSize);

    Result<List<TagValueDto>> findTagValueList(String token, String name, String code, Long typeId);

    Result<TagValueDto> findTagValueById(String token, final Long ID);

    Result<Long> saveTagValue(String token, TagValueDto tagValueDto);

    Result<Boolean> updateTagValue(String token, TagValueDto tagValueDto);

    Result<Boolean> deleteTagValues(String token, final Long[] ids);
    
    /**
     * Selects tag values by a device code and a tag type code, both strings, rather than by the
     * numeric ids used by the other finders.
     */
    Result<List<TagValueDto>> listTagValueByDeviceCodeAndTypeCode(String token, String deviceCode, String tagTypeCode);
}

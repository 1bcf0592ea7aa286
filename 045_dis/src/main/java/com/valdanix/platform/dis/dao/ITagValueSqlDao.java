package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.dto.TagValueDto;

import java.util.List;

/**
 * Looks up by codes rather than IDs, and several tag values may match.
 */
public interface ITagValueSqlDao {

    /**
     * 查询设备编码和标签类型编码对应的标签值
     * @param deviceCode 设备编码
     * @param typeCode 标签类型编码
     */
    List<TagValueDto> listByDeviceCodeAndTypeCode(String deviceCode, String typeCode);
}

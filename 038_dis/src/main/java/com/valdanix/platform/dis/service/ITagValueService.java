/*
 * Declares create, update, delete and lookup operations for tag values. Uniqueness checks are
 * split: code and name are each checked within a tag type id. Values can also be listed by a
 * device code plus a tag type code.
 */
package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.filter.TagValueFilterDto;

import java.util.List;

public interface ITagValueService {
    //新增
    Long save(TagValueDto tt);
    //更新
    void update(TagValueDto tt);
    //删除
    void delete(TagValueDto tt);
    /**
     * Deletes by id. The overload above takes the whole DTO, and deleteByIds takes a list.
     */
    void delete(Long id);
    //批量删除
    void deleteByIds(List<Long> ids);
    //查询
    TagValueDto findOne(Long id);
    //分页查询
    Object findPage(TagValueFilterDto ttf,int pageNum,int pageSize);
    //列表查询
    List<TagValueDto> findList(TagValueFilterDto filter);
    //根据标签类型和标签值编码判断是否存在
    Boolean isExistCode(String code, Long tagTypeId, Long id);
    //根据标签类型和标签值名称判断是否存在
    Boolean isExistName(String name, Long tagTypeId, Long id);
    //批量查询
    List<TagValueDto> findByIds(List<Long> ids);
    //根据设备和标签类型查询标签值
    List<TagValueDto> listByDeviceCodeAndTypeCode(String deviceCode,String typeCode);
}

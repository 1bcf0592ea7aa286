/*
 * Declares create, update, delete and lookup operations for tag types. Delete works by DTO, by id
 * or by ids, and isExist takes a code and a record id.
 */
package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.filter.TagTypeFilterDto;

import java.util.List;

public interface ITagTypeService {
    //新增
    Long save(TagTypeDto tt);
    //更新
    void update(TagTypeDto tt);
    //删除
    void delete(TagTypeDto tt);
    /**
     * Deletes by id. The overload above takes the whole DTO.
     */
    void delete(Long id);
    //批量删除
    void deleteByIds(List<Long> ids);
    //查询
    TagTypeDto findOne(Long id);
    //列表查询
    List<TagTypeDto> findList(TagTypeFilterDto ttf);
    //分页查询
    Object findPage(TagTypeFilterDto ttf,int pageNum,int pageSize);
    //根据标签编码或者标签id判断数据库中是否已经存在
    Boolean isExist(String code, Long id);
    //批量查询
    List<TagTypeDto> findByIds(List<Long> ids);
}

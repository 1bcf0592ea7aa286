/*
 * Declares create, update, delete and lookup operations for units. findPage returns Object, and
 * isExist takes a code and a record id.
 */
package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.filter.UnitFilterDto;

import java.util.List;

public interface IUnitService {
    //新建
    Long save(UnitDto ud);
    //更新
    void update(UnitDto ud);
    //删除
    void delete(UnitDto ud);
    /**
     * Deletes by id. The overload above takes the whole DTO.
     */
    void delete(Long id);
    //批量删除
    void deleteByIds(List<Long> ids);
    //按ID查询
    UnitDto findOne(Long id);
    //按筛选条件查询
    List<UnitDto> findList(UnitFilterDto uf);
    //按筛选条件分页查询
    Object findPage(UnitFilterDto fd, int pageNum, int pageSize);
    //是否存在
    Boolean isExist(String code, Long id);
    //按ID列表批量查询
    List<UnitDto> findByIds(List<Long> ids);
}

/*
 * Declares create, update, delete and lookup operations for factor types. isChangeUnitAllowed
 * takes a factor type id and the id of a proposed new unit, and answers whether that unit change
 * is permitted.
 */
package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.filter.FactorTypeFilterDto;

import java.util.List;

/**
 * newUnit is a Long id, not a unit code. findPage returns Object, so callers cast it.
 */
public interface IFactorTypeService {

    //新增一条记录
    Long save(FactorTypeDto dto);

    //更新一条记录
    void update(FactorTypeDto dto);

    //删除一条记录
    void delete(FactorTypeDto dto);

    //根据id 删除记录
    void delete(Long id);

    //根据ids 删除记录
    void deleteByIds(List<Long> ids);

    //根据id 获取详情
    FactorTypeDto findOne(Long id);

    //根据过滤条件和分页信息 获取列表
    Object findPage(FactorTypeFilterDto factorTypeFilterDto , int pageNum , int pageSize);

    //根据过滤条件获取列表
    List<FactorTypeDto> findList(FactorTypeFilterDto factorTypeFilterDto);

    //判断编码和名称都不存在
    Boolean isExist(String code, Long id);

    //按ids获取泛型为FactorTypeDto的列表
    List<FactorTypeDto> findByIds(List<Long> ids);
    //根据单位组编码判断感知类型使用的单位是否同一组
    Boolean isChangeUnitAllowed(Long factorTypeId, Long newUnit);
}

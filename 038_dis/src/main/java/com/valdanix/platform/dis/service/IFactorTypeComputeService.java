/*
 * Declares create, update, delete and lookup operations for factor type compute records. isExist
 * takes a device type id alongside the code and record id.
 */
package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.filter.FactorTypeComputeFilterDto;

import java.util.List;

/**
 * findPage returns Object, so the page type depends on the implementation. Delete accepts a DTO,
 * one id, or a list of ids.
 */
public interface IFactorTypeComputeService {

    //新增一条记录
    Long save(FactorTypeComputeDto dto);

    //更新一条记录
    void update(FactorTypeComputeDto dto);

    //删除一条记录
    void delete(FactorTypeComputeDto dto);

    //根据id 删除记录
    void delete(Long id);

    //根据ids 删除记录
    void deleteByIds(List<Long> ids);

    //根据id 获取详情
    FactorTypeComputeDto findOne(Long id);

    //根据过滤条件和分页信息 获取列表
    Object findPage(FactorTypeComputeFilterDto factorTypeComputeFilterDto , int pageNum , int pageSize);

    //根据过滤条件获取列表
    List<FactorTypeComputeDto> findList(FactorTypeComputeFilterDto factorTypeComputeFilterDto);

    //判断编码和名称都不存在
    Boolean isExist(String code, Long deviceTypeId, Long id);

    //按ids获取泛型为FactorTypeComputeDto的列表
    List<FactorTypeComputeDto> findByIds(List<Long> ids);
}

/*
 * Declares device operations. These cover save and update in plain and with-relation forms, delete
 * by entity, id or ids, and lookups by id, ids or filter. They also cover summary-side queries
 * keyed by device code or device type code, such as child devices, factors with real-time data,
 * tag factors, and devices grouped by tag value. Two filter classes are in play: findPage and
 * findList take the filter-package DeviceFilterDto, while the summary queries take the fully
 * qualified summary-package one. findPage returns Object, so the concrete page type comes from the
 * implementation.
 */
package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.filter.DeviceFilterDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;

import java.util.List;
import java.util.Map;

/**
 * DeviceDto, TagValueDto and IdNameDto here come from the dto package. Only DeviceSummaryDto and
 * the qualified filter type come from the summary package.
 */
public interface IDeviceService {

    //新增一条记录
    Long save(DeviceDto dto);

    //新增关联实体
    Long saveWithRelation(DeviceDto dto);

    //更新一条记录
    void update(DeviceDto dto);

    //关联更新
    void updateWithRelation(DeviceDto dto);

    //删除一条记录
    void delete(DeviceDto dto);

    //根据id 删除记录
    void delete(Long id);

    //根据ids 删除记录
    void deleteByIds(List<Long> ids);

    //根据id 获取详情
    DeviceDto findOne(Long id);

    //根据过滤条件和分页信息 获取列表
    Object findPage(DeviceFilterDto deviceFilterDto , int pageNum , int pageSize);

    //根据过滤条件获取列表
    List<DeviceDto> findList(DeviceFilterDto deviceFilterDto);

    //判断编码不存在
    Boolean isExist(String code, Long id);

    //按ids获取泛型为DeviceDto的列表
    List<DeviceDto> findByIds(List<Long> ids);
    //新的根据条件获取设备列表
    List<DeviceSummaryDto> findSummaryPageByFilter(com.valdanix.platform.dis.dto.summary.DeviceFilterDto filterDto);

    //根据设备类型编码和设备id获取设备信息
    List<IdNameDto> findChildren(String deviceTypeCode, Long deviceId);

    //根据设备编码获取设备信息及其参数实时数据
    DeviceDssDto getFactorsByDeviceCode(String deviceCode);

    //根据设备编码获取作为标签的因子编码
    String getDeviceTagFactor(String deviceCode);

    //根据过滤条件获取编码表
    List<String> findCodePage(com.valdanix.platform.dis.dto.summary.DeviceFilterDto filterDto);

    //根据过滤条件获取列表
    List<DeviceDssDto> findPageByFilter(com.valdanix.platform.dis.dto.summary.DeviceFilterDto filterDto);

    //根据设备类型编码和设备标签类型编码获取标签类型-设备列表
    Map<TagValueDto, List<DeviceDto>> findMapByDeviceType(String deviceTypeCode, String tagTypeCode);

    //根据过滤条件获取列表
    List<DeviceDto> pageByFilter(com.valdanix.platform.dis.dto.summary.DeviceFilterDto deviceFilterDto);
}

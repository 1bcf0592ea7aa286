/*
 * Declares device type operations. These are save and update in plain and with-relation forms,
 * delete by entity, id or ids, and lookups by id, ids or filter. Two further queries take a list
 * of tag type codes or a status judgment string. isExist takes a code, a name and a record id
 * together.
 */
package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.filter.DeviceTypeFilterDto;

import java.util.List;

/**
 * findPage returns Object, so callers cast it to whatever page type the implementation builds.
 * findList takes the same filter without paging.
 */
public interface IDeviceTypeService {

    //新增一条记录
    Long save(DeviceTypeDto dto);

    //新增关联实体
    Long saveWithRelation(DeviceTypeDto dto);

    //更新一条记录
    void update(DeviceTypeDto dto);

    //关联更新
    void updateWithRelation(DeviceTypeDto dto);

    //删除一条记录
    void delete(DeviceTypeDto dto);

    //根据id 删除记录
    void delete(Long id);

    //根据ids 删除记录
    void deleteByIds(List<Long> ids);

    //根据id 获取详情
    DeviceTypeDto findOne(Long id);

    //根据过滤条件和分页信息 获取列表
    Object findPage(DeviceTypeFilterDto deviceTypeFilterDto , int pageNum , int pageSize);

    //根据过滤条件获取列表
    List<DeviceTypeDto> findList(DeviceTypeFilterDto deviceTypeFilterDto);

    //判断编码和名称都不存在
    Boolean isExist(String code, String name, Long id);

    //按ids获取泛型为DeviceTypeDto的列表
    List<DeviceTypeDto> findByIds(List<Long> ids);
    //根据标签编码获取设备列表
    List<DeviceTypeDto> getDeviceTypeByTagType(List<String> tagTypeCode);
    //根据状态判断方式获取设备类型列表
    List<DeviceTypeDto> listByStatus(String statusJudgmentData);
}

/*
 * Declares lookups that other modules key by device type id. It also declares checks on whether a
 * factor type, tag type, device type or tag value may be deleted, and per-tenant alarm rule
 * caching. Real-time alarm checks read the cached rules, so caching must run first.
 */
package com.valdanix.platform.dis.service;

import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.TagTypeDto;

import java.util.Date;
import java.util.List;

/**
 * 其它模块使用
 */
public interface IDisCommonService {
    /**
     * Returns untyped elements, unlike the loaders below, so callers cast them.
     */
    List<Object> loadTagsListByDeviceTypeId( Long deviceTypeId);

    /**
     * Takes a device id as well and returns factors, not factor types.
     */
    List<FactorDto> loadFactorTypeListByDeviceTypeIdDeviceId(Long deviceTypeId, Long deviceId);

    List<FactorTypeDto> loadFctorTypeListByDeviceTypeId(Long deviceTypeId);

    List<TagTypeDto> loadTagTypeListByDeviceTypeId(Long deviceTypeId);


    //是否可以删除
    Boolean canFactorTypeBeDeleted(Long type);
    Boolean canTagTypeBeDeleted(Long type);
    Boolean canDeviceTypeBeDeleted(Long type);
    Boolean canTagValueBeDeleted(Long type);

    //缓存租户的实时告警规则和汇总告警规则
    void cacheFactorRealTimeAlarmRule(String tenantId, Date nowTime);
    void cacheFactorSummaryAlarmRule(String tenantId, Date nowTime);
    //按缓存的实时告警规则判断告警
    void doRealTimeAlarm(String tenantId, Date nowTime);
}

/*
 * Turns an AlarmModel entity into a new Alarm value object field by field. params is the one field
 * given special handling.
 */
package com.valdanix.platform.ans.mapper;

import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.entity.AlarmModel;

import java.util.HashMap;

/**
 * 报警实体对象转换为报警值对象
 *
 */
public class AlarmModelToAlarmMapper implements ObjectMapper<AlarmModel,Alarm> {

    /**
     * source must be non-null, because its getters are called directly.
     */
    @Override
    public Alarm map(AlarmModel source) {
        Alarm dto = new Alarm();
        dto.setId(source.getId());
        dto.setAlarmCode(source.getAlarmCode());
        dto.setAlarmSource(source.getAlarmSource());
        dto.setCreateTime(source.getCreateTime());
        dto.setDescription(source.getDescription());
        dto.setDisposed(source.isDisposed());
        dto.setDisposeDesc(source.getDisposeDesc());
        dto.setDisposeTime(source.getDisposeTime());
        dto.setTenantId(source.getTenantId());
        dto.setRepeatNum(source.getRepeatNum());
        dto.setLastTime(source.getLastTime());
        // Checks the raw getParams() value first. If it is null, the Alarm gets a new empty
        // HashMap, so callers never receive null here. Otherwise the Alarm gets whatever
        // getParamsMap() returns.
        dto.setParams(source.getParams() == null ? new HashMap<>() : source.getParamsMap());
        dto.setDisposeUserId(source.getDisposeUserId());
        dto.setDisposeUserName(source.getDisposeUserName());
        dto.setDisposeTypeCode(source.getDisposeTypeCode());
        dto.setDisposeTypeName(source.getDisposeTypeName());
        return dto;
    }
}

/*
 * Builds a new AlarmType value object from an AlarmTypeModel entity by copying each field across.
 */
package com.valdanix.platform.ans.mapper;

import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.entity.AlarmTypeModel;

/**
 * 报警模型到值对象转换器
 *
 */
public class AlarmTypeModelToAlarmTypeMapper implements ObjectMapper<AlarmTypeModel, AlarmType> {

    /**
     * source must be non-null, since its getters are called directly.
     */
    @Override
    public AlarmType map(AlarmTypeModel source) {
        AlarmType dto = new AlarmType();
        dto.setId(source.getId());
        dto.setCode(source.getCode());
        dto.setName(source.getName());
        dto.setDescription(source.getDescription());
        dto.setDisposeType(source.getDisposeType());
        dto.setDisposeAdvice(source.getDisposeAdvice());
        dto.setAutoNotication(source.isAutoNotication());
        dto.setNoticationType(source.getNoticationType());
        // getTargets parses the stored comma string on this call. A non-numeric entry throws
        // NumberFormatException out of map.
        dto.setTargets(source.getTargets());
        dto.setTenantId(source.getTenantId());
        dto.setRepeatCycle(source.getRepeatCycle());
        dto.setNextLevelId(source.getNextLevelId());
        return dto;
    }

}

/*
 * Builds a new AlarmTypeModel entity from an AlarmType value object. Boxed values that would fail
 * to unbox get defaults or are skipped. A null repeat cycle becomes 0, and a null id is not set,
 * so the entity's primitive id stays 0.
 */
package com.valdanix.platform.ans.mapper;

import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.entity.AlarmTypeModel;

import java.util.List;

/**
 *
 * 报警类型值对象转换为数据库实体对象映射器
 *
 */
public class AlarmTypeToAlarmTypeModelMapper implements ObjectMapper<AlarmType,AlarmTypeModel> {


    /**
     * type must be non-null. Targets are passed to setTargets, which joins them into the stored
     * comma string.
     */
    @Override
    public AlarmTypeModel map(AlarmType type) {

        Long id = type.getId();
        String code = type.getCode();
        String name = type.getName();
        String description = type.getDescription();
        String disposeAdvice = type.getDisposeAdvice();
        int disposeType = type.getDisposeType();
        boolean autoNotication = type.isAutoNotication();
        int noticationType = type.getNoticationType();
        List<Long> targets = type.getTargets();
        String tenantId = type.getTenantId();
        // The value is read as a boxed Long, but the model's setter takes a primitive long. The
        // null check below is what keeps unboxing from failing.
        Long repeatCycle = type.getRepeatCycle();
        Long nextLevelId = type.getNextLevelId();

        // Without this default, setRepeatCycle would unbox null and throw NullPointerException.
        // For example, a null repeatCycle becomes 0L, the value the model documents as no repeat.
        if (repeatCycle == null){
            // 设置为不重复
            repeatCycle = 0L;
        }

        AlarmTypeModel model = new AlarmTypeModel();

        // The model's id is a primitive long, so unboxing a null id would throw. Skipping the call
        // leaves the id at its default of 0.
        if (id != null){
            model.setId(id);
        }

        model.setCode(code);
        model.setName(name);
        model.setDescription(description);
        model.setDisposeAdvice(disposeAdvice);
        model.setDisposeType(disposeType);
        model.setAutoNotication(autoNotication);
        model.setNoticationType(noticationType);
        // A null targets list is no targets. Null elements are dropped from the stored string.
        model.setTargets(targets);
        model.setTenantId(tenantId);
        // repeatCycle is never null by this point, because of the default set above.
        model.setRepeatCycle(repeatCycle);
        model.setNextLevelId(nextLevelId);

        return model;
    }



}

/*
 * Updates an existing AlarmModel in place from an Alarm value object, instead of building a new
 * entity. Only alarmCode, alarmSource, description, repeatNum and params are written to the
 * destination. Its id, tenant, timestamps and disposal fields keep the values they already had. A
 * missing repeat count keeps the destination's own count, and missing params are logged but still
 * written.
 */
package com.valdanix.platform.ans.mapper;

import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.entity.AlarmModel;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 报警值对象转换为报警数据库实体对象拷贝者
 *
 */
public class AlarmToAlarmModelCopier implements ObjectCopiper<Alarm, AlarmModel> {

    /**
     * Logger used only for the missing-params warning.
     */
    private static final Logger logger = LoggerFactory.getLogger(AlarmToAlarmModelCopier.class);

    /**
     * source and destination must both be non-null. The destination is changed in place and
     * nothing is returned.
     */
    @Override
    public void copy(Alarm source, AlarmModel destination) {

        Long id = source.getId();
        String alarmCode = source.getAlarmCode();
        String alarmSource = source.getAlarmSource();
        String description = source.getDescription();
        boolean disposed = source.isDisposed();
        Long createTime = source.getCreateTime();
        String disposeDesc = source.getDisposeDesc();
        Long disposeTime = source.getDisposeTime();
        String tenantId = source.getTenantId();
        Integer repeatNum = source.getRepeatNum();
        Long lastTime = source.getLastTime();
        Map<String, Object> params = source.getParams();
        String disposeUserId = source.getDisposeUserId();
        String disposeUserName = source.getDisposeUserName();
        String disposeTypeCode = source.getDisposeTypeCode();
        String disposeTypeName = source.getDisposeTypeName();

        // This check only logs a warning. A null or empty map is still passed to setParamsMap
        // further down.
        if (params == null || params.isEmpty()) {
            logger.warn("Field `params` has no value available");
        }

        // A null count in the source keeps the destination's current count. For example, if the
        // destination holds 4 and the source holds null, setRepeatNum(4) leaves it at 4. A source
        // value of 5 would replace it with 5.
        if (repeatNum == null){
            repeatNum = destination.getRepeatNum();
        }


        destination.setAlarmCode(alarmCode);
        destination.setAlarmSource(alarmSource);
        destination.setDescription(description);
        destination.setRepeatNum(repeatNum);
        // Writes params through the map-typed setter, as AlarmDocumentToModelMapper does.
        destination.setParamsMap(params);

    }
}

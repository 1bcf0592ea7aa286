/*
 * Turns an Elasticsearch alarm document into a new Alarm value object. It reads the document's
 * fields into locals and then copies them onto the Alarm with its setters.
 */
package com.valdanix.platform.ans.mapper;

import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.entity.AlarmDocument;

import java.util.Map;

/**
 *
 * 报警文档对象转换为报警对象值对象
 *
 */
public class AlarmDocumentToAlarmMapper implements ObjectMapper<AlarmDocument,Alarm> {

    /**
     * doc must not be null, because the first getter call would throw NullPointerException. Null
     * fields pass through as null, and the primitive disposed flag passes through unchanged.
     */
    @Override
    public Alarm map(AlarmDocument doc) {

        Long id = doc.getId();
        String alarmCode = doc.getAlarmCode();
        String alarmSource = doc.getAlarmSource();
        String description = doc.getDescription();
        boolean disposed = doc.isDisposed();
        Long createTime = doc.getCreateTime();
        Long disposeTime = doc.getDisposeTime();
        String disposeDesc = doc.getDisposeDesc();
        String tenantId = doc.getTenantId();
        Integer repeatNum = doc.getRepeatNum();
        Long lastTime = doc.getLastTime();
        Map<String, Object> params = doc.getParams();
        boolean deleted = doc.isDeleted();
        String disposeUserId = doc.getDisposeUserId();
        String disposeUserName = doc.getDisposeUserName();
        String disposeTypeCode = doc.getDisposeTypeCode();
        String disposeTypeName = doc.getDisposeTypeName();
        boolean punishStatus = doc.isPunishStatus();
        String punishDesc = doc.getPunishDesc();

        // A new Alarm is created on every call, so no two results share an instance.
        Alarm alarm = new Alarm();

        alarm.setId(id);
        alarm.setAlarmCode(alarmCode);
        alarm.setAlarmSource(alarmSource);
        alarm.setDescription(description);
        alarm.setDisposed(disposed);
        alarm.setCreateTime(createTime);
        alarm.setDisposeTime(disposeTime);
        alarm.setDisposeDesc(disposeDesc);
        alarm.setTenantId(tenantId);
        alarm.setRepeatNum(repeatNum);
        alarm.setLastTime(lastTime);
        // The map is handed over as the document holds it, null included. Unlike
        // AlarmModelToAlarmMapper, a null map is not replaced here.
        alarm.setParams(params);
        alarm.setDisposeUserId(disposeUserId);
        alarm.setDisposeUserName(disposeUserName);
        alarm.setDisposeTypeCode(disposeTypeCode);
        alarm.setDisposeTypeName(disposeTypeName);

        return alarm;
    }
}

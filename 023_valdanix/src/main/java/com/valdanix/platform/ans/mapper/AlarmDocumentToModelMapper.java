/*
 * Converts an Elasticsearch alarm document into a new AlarmModel entity. All nineteen values read
 * from the document are written onto the model, including the deleted flag, the punishment fields
 * and the disposal user and type. The params map goes through the model's map-typed setter,
 * setParamsMap.
 */
package com.valdanix.platform.ans.mapper;

import com.valdanix.platform.ans.entity.AlarmDocument;
import com.valdanix.platform.ans.entity.AlarmModel;

import java.util.Map;

/**
 * 报警文档转换为报警数据实体对象映射器
 *
 */
public class AlarmDocumentToModelMapper implements ObjectMapper<AlarmDocument, AlarmModel> {

    /**
     * doc must be non-null, since the first getter would throw NullPointerException. Null field
     * values are copied as null.
     */
    @Override
    public AlarmModel map(AlarmDocument doc) {

        Long id = doc.getId();
        String alarmCode = doc.getAlarmCode();
        String alarmSource = doc.getAlarmSource();
        String description = doc.getDescription();
        boolean disposed = doc.isDisposed();
        Long createTime = doc.getCreateTime();
        Long disposeTime = doc.getDisposeTime();
        String disposeDesc = doc.getDisposeDesc();
        String tenantId = doc.getTenantId();
        // repeatNum is copied as it is, so a document whose count was set to null gives the model
        // a null count.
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

        AlarmModel model = new AlarmModel();

        model.setId(id);
        model.setAlarmCode(alarmCode);
        model.setAlarmSource(alarmSource);
        model.setDescription(description);
        model.setDisposed(disposed);
        model.setCreateTime(createTime);
        model.setDisposeTime(disposeTime);
        model.setDisposeDesc(disposeDesc);
        model.setTenantId(tenantId);
        model.setRepeatNum(repeatNum);
        model.setLastTime(lastTime);
        // Passes the map to setParamsMap, so any conversion to the model's stored form happens
        // inside AlarmModel.
        model.setParamsMap(params);
        model.setDeleted(deleted);
        model.setDisposeUserId(disposeUserId);
        model.setDisposeUserName(disposeUserName);
        model.setDisposeTypeCode(disposeTypeCode);
        model.setDisposeTypeName(disposeTypeName);
        model.setPunishStatus(punishStatus);
        model.setPunishDesc(punishDesc);
        return model;
    }
}

/*
 * Builds a new Elasticsearch document from an AlarmModel entity, copying the same nineteen values
 * that AlarmDocumentToModelMapper copies the other way. The one field that is not copied directly
 * is params. The model's map first goes through ModelMapperUtils.extractElasticParams, and the
 * document stores that result.
 */
package com.valdanix.platform.ans.mapper;

import com.valdanix.platform.ans.entity.AlarmDocument;
import com.valdanix.platform.ans.entity.AlarmModel;
import com.valdanix.platform.ans.util.ModelMapperUtils;

import java.util.Map;

/**
 * 报警实体类到报警文档映射器
 *
 */
public class AlarmModelToDocMapper implements ObjectMapper<AlarmModel, AlarmDocument>{

    /**
     * model must be non-null. The new document's field defaults, such as repeatNum 1, are
     * overwritten by the values copied from the model, nulls included.
     */
    @Override
    public AlarmDocument map(AlarmModel model) {
        Long id = model.getId();
        String alarmCode = model.getAlarmCode();
        String alarmSource = model.getAlarmSource();
        String description = model.getDescription();
        boolean disposed = model.isDisposed();
        Long createTime = model.getCreateTime();
        Long disposeTime = model.getDisposeTime();
        String disposeDesc = model.getDisposeDesc();
        String tenantId = model.getTenantId();
        Integer repeatNum = model.getRepeatNum();
        Long lastTime = model.getLastTime();
        Map<String, Object> params = model.getParamsMap();
        boolean deleted = model.isDeleted();
        String disposeUserId = model.getDisposeUserId();
        String disposeUserName = model.getDisposeUserName();
        String disposeTypeCode = model.getDisposeTypeCode();
        String disposeTypeName = model.getDisposeTypeName();
        boolean punishStatus = model.isPunishStatus();
        String punishDesc = model.getPunishDesc();

        AlarmDocument doc = new AlarmDocument();

        // The document stores the result of extractElasticParams rather than the model's own map,
        // so what gets indexed is whatever that utility returns for this input.
        Map<String, Object> esParams = ModelMapperUtils.extractElasticParams(params);

        doc.setId(id);
        doc.setAlarmCode(alarmCode);
        doc.setAlarmSource(alarmSource);
        doc.setDescription(description);
        doc.setDisposed(disposed);
        doc.setCreateTime(createTime);
        doc.setDisposeTime(disposeTime);
        doc.setDisposeDesc(disposeDesc);
        doc.setTenantId(tenantId);
        doc.setRepeatNum(repeatNum);
        doc.setLastTime(lastTime);
        doc.setParams(esParams);
        doc.setDeleted(deleted);
        doc.setDisposeUserId(disposeUserId);
        doc.setDisposeUserName(disposeUserName);
        doc.setDisposeTypeCode(disposeTypeCode);
        doc.setDisposeTypeName(disposeTypeName);
        doc.setPunishStatus(punishStatus);
        doc.setPunishDesc(punishDesc);

        return doc;
    }
}

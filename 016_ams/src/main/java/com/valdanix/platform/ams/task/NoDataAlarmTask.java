/*
 * Every minute, checks the devices cached under "ams:event:nodata" and raises an alarm for each
 * one whose newest reported value is older than its rule's time window. Each cached entry is split
 * into device code, resource id and rule id, following the layout ValueUtil.getValue builds. For
 * each entry the task fetches the device's latest factor values and loads the alarm rule. It posts
 * the alarm through the notification client and then deletes the entry. Entries that are skipped
 * stay cached and are checked again on the next run.
 */
package com.valdanix.platform.ams.task;

import com.valdanix.platform.ans.ui.IAnsFeignClient;
import com.valdanix.platform.ams.cache.EventTimeCache;
import com.valdanix.platform.ams.constant.SlipWindowTimeUnitTypeEnum;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.service.IEventAlarmRuleService;
import com.valdanix.platform.ams.util.ValueUtil;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.ui.IQueryDataFeignClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * [数据未上报]告警推送
 *
 */
@Component
public class NoDataAlarmTask {

    private Logger log = LoggerFactory.getLogger(NoDataAlarmTask.class);
    @Autowired
    private IEventAlarmRuleService eventAlarmRuleService;
    @Autowired
    private IQueryDataFeignClient queryDataFeignClient;
    @Autowired
    private IAnsFeignClient ansFeignClient;
    @Autowired
    private EventTimeCache eventTimeCache;

    /**
     * The cron expression fires at second 0 of every minute.
     */
    @Scheduled(cron = "0 0/1 * * * ?")
    public void run() {
        try {
            // The time is taken once, so every entry in this run is compared against the same
            // instant.
            Long nowTimestamp = System.currentTimeMillis();
            //1.查询缓存中发生指定事件的设备
            Set<String> valueSet = eventTimeCache.getEvent("ams:event:nodata", 0.0, nowTimestamp);
            for (String value : valueSet) {
                // The entry must be deviceCode:resourceId:ruleId. If a device code contained ':',
                // the parts would shift and Long.valueOf would throw, and the outer catch would
                // end the whole run.
                List<String> strs = ValueUtil.parseValue(value);
                String deviceCode = strs.get(0);
                Long resourceId = Long.valueOf(strs.get(1));
                Long ruleId = Long.valueOf(strs.get(2));
                //2.查询设备最新因子值
                FactorsData data = queryDataFeignClient.getData(deviceCode, false).getRet();
                // When there is no data or no factor values, the entry is left in the cache and
                // retried next minute.
                if (data == null) {
                    continue;
                }
                List<FactorValue> factorValueList = data.getFactorValues();
                if (factorValueList == null || factorValueList.isEmpty()) {
                    continue;
                }
                // The loop finds the newest datetime among the values. For example, values at
                // 1000, 3000 and 2000 give 3000.
                Long timestamp = factorValueList.get(0).getDatetime();
                for (FactorValue factorValue : factorValueList) {
                    if (factorValue.getDatetime() > timestamp) {
                        timestamp = factorValue.getDatetime();
                    }
                }
                //3.查询事件规则
                EventAlarmRuleDto ruleDto = eventAlarmRuleService.findEventAlarmRule(ruleId);
                // If the rule is missing, the entry is kept rather than deleted.
                if (ruleDto == null) {
                    continue;
                }
                String eventTypeName = ruleDto.getEventTypeName();
                Integer timeCycle = ruleDto.getTimeCycle();
                Integer timeUnit = ruleDto.getTimeUnit();
                String timeUnitName = ruleDto.getTimeUnitName();
                String code = ruleDto.getCode();
                String tenantId = ruleDto.getTenantId();
                //4.是否持续发生
                if (nowTimestamp - timestamp > SlipWindowTimeUnitTypeEnum.getTimestamp(timeCycle, timeUnit)) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    Map<String, Object> param = new HashMap<String, Object>();
                    setAlarmParams(params, code, tenantId, deviceCode, timeCycle, timeUnitName, eventTypeName, param, resourceId, ruleId);
                    ansFeignClient.postAlarm(params);
                    // Deleting after the post means each entry alarms once. If postAlarm throws,
                    // the entry survives and the remaining entries wait for the next run.
                    eventTimeCache.deleteCachedEvent("ams:event:nodata", deviceCode, resourceId, ruleId);
                }
            }
        } catch (Exception e) {
            // Any exception stops processing of all remaining entries for this minute.
            log.error("定时任务（无数据上报）异常", e);
        }
    }

    /**
     * Fills the top-level alarm map and nests the resource and rule ids under "param".
     * occurrenceTime is the send time, not the newest value's time.
     */
    private void setAlarmParams(Map<String, Object> params, String code, String tenantId, String deviceCode, Integer timeCycle, String timeUnitName, String eventTypeName, Map<String, Object> param, Long resourceId, Long ruleId) {
        params.put("alarmCode", code);
        params.put("alarmSource", deviceCode);
        params.put("tenantId", tenantId);
        params.put("occurrenceTime", System.currentTimeMillis());
        StringBuffer sb = new StringBuffer();
        sb.append("设备");
        sb.append(deviceCode);
        sb.append("已有");
        sb.append(timeCycle);
        sb.append(timeUnitName);
        sb.append(eventTypeName);
        params.put("alarmDesc", sb.toString());
        param.put("ams_resource_id", resourceId);
        param.put("ams_event_rule_id", ruleId);
        params.put("param", param);
    }
}

/*
 * Declares alarm queries that return DTOs: current and history lists with matching counts, lookups
 * by id, and per-code and per-source summaries.
 */
package com.valdanix.platform.ans.dao;

import com.valdanix.platform.ans.dto.AlarmCodeDisposeCount;
import com.valdanix.platform.ans.dto.AlarmDto;
import com.valdanix.platform.ans.dto.AlarmSourceSummaryCount;

import java.util.List;

public interface IAlarmDtoRepository {
    /**
     * Each list query has a count method that takes the same filters without offset and pageSize,
     * so a caller can page and report a total; history queries add a startTime to endTime window.
     */
    List<AlarmDto> findCurrentAlarm(String tenantId, List<String> userAllBindEquip, int offset, int pageSize);

    long findCurrentCount(String tenantId, List<String> userAllBindEquip);

    List<AlarmDto> findHistoryAlarm(String tenantId, List<String> userAllBindEquip, long startTime, long endTime, int offset, int pageSize);

    long findHistoryCount(String tenantId, List<String> userAllBindEquip, long startTime, long endTime);

    List getAlarmById(long id);

    List<AlarmDto> getAlarmByIds(List<Long> ids);

    List<AlarmCodeDisposeCount> alarmCodeCount(String tenantId, Long startTime, Long endTime, List<String> userAllBindEquip, List<String> userBindEquip, String userId, String disposed);

    List<AlarmSourceSummaryCount> alarmSourceCount(String tenantId, Long startTime, Long endTime, List<String> userAllBindEquip, List<String> userBindEquip, String userId, String disposed);
}

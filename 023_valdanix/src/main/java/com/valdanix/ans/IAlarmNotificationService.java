/*
 * Declares the alarm service contract: alarm types are counted, paged and looked up under a parent
 * code, by id or by code within a project, and then added, removed or updated. Alarms are posted
 * with user, event, condition, time and content, and disposed by id with notes. They are queried
 * as current or historical pages, and subscribed to or unsubscribed from by alarm type codes
 * through a callback.
 */
package com.valdanix.ans;

import com.valdanix.Callback;
import com.valdanix.ans.dto.AlarmDto;
import com.valdanix.dto.QueryResult;

import java.util.List;

public interface IAlarmNotificationService {

    // 获取告警类型总数量
    int countOfAlarmType(String parentAlarmTypeCode);

    // 分页获取告警类型列表
    QueryResult<AlarmType> findAllAlarmTypeByPage(String parentAlarmTypeCode, int pageIndex, int pageSize);

    // 通过ID查询告警类型
    AlarmType findAlarmTypeById(long alarmTypeId);

    // 通过编码查询告警类型
    List<AlarmType> findAlarmTypeByCode(String projectId, String codeOfCondition);

    // 通过编码集合查询告警类型
    List<AlarmType> findAlarmTypeByCodes(String projectId, List<String> alarmTypeCodeList);

    // 新增告警类型
    long addAlarmType(AlarmType alarmType);

    // 删除告警类型
    void removeAlarmType(AlarmType alarmType);

    // 更新告警类型
    void updateAlarmType(AlarmType alarmType);

    Alarm findAlarmById(long alarmId);

    /**
     * Takes the same kind of id as findAlarmById, but returns a list of AlarmDto objects rather
     * than one Alarm.
     */
    List<AlarmDto> getAlarmById(long alarmId);

    // 获取当前告警
    QueryResult<Alarm> getCurrentAlarms(String condition, List<String> alarmTypeCodes, int startIndex, int limit, String sort);

    //查询当前告警信息
    public QueryResult<List<AlarmDto>> findCurrentAlarm(String deviceCode, List<String> alarmtypes, int startIndex, int limit);

    // 获取历史告警
    QueryResult<Alarm> getHistoryAlarms(String condition, List<String> alarmTypeCodes, long fromTime, long toTime,
                                        int startIndex, int limit, String sort);


    /**
     * Counterpart of getHistoryAlarms that is keyed by device code instead of a condition and
     * takes no sort argument. Each page holds lists of AlarmDto, and the time window is given as
     * two long values.
     */
    QueryResult<List<AlarmDto>> findHistoryAlarm(String deviceCode, List<String> alarmTypeCodes, long fromTime, long toTime, int startIndex, int limit);

    // 提交告警
    void postAlarm(String userId, String event, String condition, long time, String alarmContent);

    // 处理告警
    void disposeAlarm(long alarmId, String notes);

    // 订阅告警
    void subscribeAlarm(List<String> alarmTypeCodes, Callback<Alarm> callback);

    // 取消订阅
    void unsubscribeAlarm(List<String> alarmTypeCodes);
}

/*
 * Declares the operations for maintaining alarm types and for looking up and handling alarms. Each
 * method takes a token as its first argument and returns its value inside a Result.
 */
package com.valdanix.platform.device.cloud;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.AlarmTypes;

import java.util.List;

public interface IAlarmService {
    
    Result<QueryResult<AlarmType>> findAllAlarmTypePage(String token, Integer pageNum, Integer pageSize);
    
    Result<AlarmType> findAlarmTypeById(String token, Long id);
    
    Result<List<AlarmType>> findAlarmTypeByCode(String token, String code);
    
    /**
     * Array form of findAlarmTypeByCode: it takes several codes instead of one, and both forms
     * return a List of AlarmType.
     */
    Result<List<AlarmType>> findAlarmTypeByCodes(String token, String[] code);
    
    Result<Long> addAlarmType(String token, AlarmType alarmType);
    
    /**
     * Batch form of addAlarmType: one AlarmTypes argument yields a List of Long, where the single
     * form yields one Long.
     */
    Result<List<Long>> addAlarmTypes(String token, AlarmTypes alarmTypes);
    
    /**
     * Returns a raw Result with no type argument, as removeAlarmType, disposeAlarm and
     * disposeAlarms also do, so no typed payload is declared.
     */
    Result updateAlarmType(String token, AlarmType alarmType);
    
    Result removeAlarmType(String token, Long id);
    
    Result<Alarm> findAlarmById(String token, Long id);
    
    /**
     * begin and end are Long values and order is a String; pageNum and pageSize pick one page of
     * the QueryResult.
     */
    Result<QueryResult<Alarm>> getCurrentAlarms(String token, String[] deviceCodes, Long begin, Long end, String order, Integer pageNum, Integer pageSize);
    
    Result<QueryResult<Alarm>> getHistoryAlarms(String token, String[] deviceCodes, Long begin, Long end, String order, Integer pageNum, Integer pageSize);
    
    /**
     * Takes the device, time and order filters of getCurrentAlarms plus typeCodes, and places
     * orderFields last, after the paging arguments.
     */
    Result<QueryResult<Alarm>> findAlarmMessage(String token, String[] deviceCodes, Long begin, Long end, String[] typeCodes, String order, Integer pageNum, Integer pageSize, String orderFields);
    
    Result disposeAlarm(String token, Long id, String alarmMessage);
    
    /**
     * Array form of disposeAlarm: a single alarmMessage is passed along with all the ids.
     */
    Result disposeAlarms(String token, Long[] ids, String alarmMessage);
    
    Result<String> deleteAlarmById(String token, Long id);
    
}

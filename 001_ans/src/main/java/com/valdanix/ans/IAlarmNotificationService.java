package com.valdanix.ans;

import com.valdanix.Callback;
import com.valdanix.dto.QueryResult;

import java.util.List;

/**
 * 告警通知服务
 **/
public interface IAlarmNotificationService {
	
	/**
	 * 获取告警类型记录数
	 * 
	 * @param typeName
	 *            告警类型关键字
	 * @return 告警类型记录数
	 */
	int countOfAlarmType(String typeName);
	
	/**
	 * 分页获取所有告警类型
	 * 
	 * @param typeName
	 *            告警类型关键字
	 * @param pageIndex
	 *            告警类型页号
	 * @param pageSize
	 *            页大小
	 * @return 所有告警类型集
	 */
	QueryResult<AlarmType> findAllAlarmTypeByPage(String typeName, int pageIndex, int pageSize);
	
	/**
	 * 根据ID得到告警类型信息
	 *
	 * @param alarmTypeId
	 *            告警类型ID
	 * @return 告警类型信息
	 */
	AlarmType findAlarmTypeById(long alarmTypeId);
	
	/**
	 * 根据告警类型代码获取告警类型
	 *
	 * @param userId
	 *            用户名
	 * @param alarmTypeCode
	 *            告警代码
	 * @return 相应告警类型列表
	 */
	List<AlarmType> findAlarmTypeByCode(String userId, String alarmTypeCode);
	
	/**
	 * 根据告警类型代码获取告警类型
	 *
	 * @param userId
	 *            用户名
	 * @param alarmTypeCodes
	 *            告警代码集
	 * @return 相应告警类型列表
	 */
	List<AlarmType> findAlarmTypeByCodes(String userId, List<String> alarmTypeCodes);
	
	/**
	 * 增加告警类型
	 * 
	 * @param alarmType
	 *            告警类型
	 * @return 新增告警类型ID
	 */
	long addAlarmType(AlarmType alarmType);
	
	/**
	 * 删除告警类型
	 * 
	 * @param alarmType
	 *            告警类型
	 */
	void  removeAlarmType(AlarmType alarmType);
	
	/**
	 * 更新告警类型信息
	 * 
	 * @param alarmType
	 *            告警类型
	 */
	void updateAlarmType(AlarmType alarmType);
	
	
	/**
	 * 获取告警信息详细信息
	 *
	 * @param alarmId
	 *            告警ID
	 * @return 告警信息详细信息
	 */
	Alarm  findAlarmById(long alarmId);
	// 按告警ID获取告警信息列表
	List getAlarmById(long alarmId);

	
	/**
	 * 分页获取当前告警
	 * 
	 * @param userId
	 *            用户名
	 * @param alarmTypeName
	 *            告警类型
	 * @param pageIndex
	 *            页号
	 * @param pageSize
	 *            页大小
	 * @return 当前告警信息
	 */
	QueryResult<Alarm> getCurrentAlarms(String userId, List<String> alarmTypeName, int pageIndex, int pageSize);
	
	/**
	 * 分页获取当前告警
	 * 
	 * @param userId
	 *            用户名
	 * @param alarmTypeName
	 *            告警类型
	 * @param pageIndex
	 *            页号
	 * @param pageSize
	 *            页大小
	 * @return 当前告警信息
	 */
	QueryResult<Alarm> findCurrentAlarm(String userId, List<String> alarmTypeName, int pageIndex, int pageSize);

	
	/**
	 * 分页获取历史告警
	 *
	 * @param userId
	 *            用户名
	 * @param alarmTypeName
	 *            告警类型
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param pageIndex
	 *            页号
	 * @param pageSize
	 *            页大小
	 * @return 历史告警信息
	 */
	QueryResult<Alarm> getHistoryAlarms(String userId, List<String> alarmTypeName, long  startTime, long endTime, int pageIndex, int pageSize);
	
	/**
	 * 分页获取历史告警
	 *
	 * @param userId
	 *            用户名
	 * @param alarmTypeIds
	 *            告警类型
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param pageIndex
	 *            页号
	 * @param pageSize
	 *            页大小
	 * @return 历史告警信息
	 */
	QueryResult<Alarm> findHistoryAlarm(String userId, List<String> alarmTypeIds,  long  startTime, long endTime, int pageIndex, int pageSize);
	
	
	/**
	 * 产生某一种类型的一条告警
	 *
	 * @param alarmTypeCode
	 *            告警类型编码
	 * @param name
	 *            告警名称
	 * @param alarmSource
	 *            告警来源
	 * @param description
	 *            告警描述
	 */
	void postAlarm(String alarmTypeCode,String name,String alarmSource,String description);
	
	/**
	 * 处理告警
	 * 
	 * @param alarmId
	 *            告警ID
	 * @param messages
	 *            处理方式
	 */
	void disposeAlarm(long alarmId,String messages);
	
	/**
	 * 订阅告警信息
	 * 
	 * @param alarmCodes
	 *            告警类型编码集
	 * @param callback
	 *            回调接口
	 */
	void subscribeAlarm(List<String> alarmCodes, Callback<Alarm> callback);
	
	/**
	 * 取消订阅告警
	 * 
	 * @param alarmTypeCode
	 *            告警类型编码集
	 */
	void unsubscribeAlarm(List<String> alarmTypeCode);
}

package com.valdanix.sds.service;

import com.valdanix.IService;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.sds.dto.DeviceFactor;
import com.valdanix.sds.dto.DeviceFactorData;
import com.valdanix.sds.dto.DeviceFactorsData;

import java.util.Date;
import java.util.List;

/**
 * 实时数据接口
 * 
 */
public interface ISimpleDataService extends IService {

	/**
	 * 保存或编辑设备因子
	 * 
	 * @param deviceFactor
	 * @return Result
	 */
	public Result<?> saveOrUpdateDeviceFactor(DeviceFactor deviceFactor);

	/**
	 * 保存或更新多个设备因子
	 * 
	 * @param deviceFactors
	 *            设备因子列表
	 * @param overwrite
	 *            是否覆盖已存在因子属性
	 * @return Result
	 */
	public Result<?> saveOrUpdateDeviceFactor(List<DeviceFactor> deviceFactors,
			boolean overwrite);

	/**
	 * 删除设备因子
	 * 
	 * @param id
	 *            设备因子Id
	 * @return Result
	 */
	public Result<?> deleteDeviceFactor(Long id);

	/**
	 * 获取设备因子
	 * 
	 * @param id
	 * @return DeviceFactor
	 */
	public DeviceFactor getDeviceFactor(Long id);

	/**
	 * 根据因子编码获取设备因子
	 * 
	 * @param factorCode
	 * @return DeviceFactor
	 */
	public DeviceFactor getDeviceFactorByFactorCode(String factorCode);

	/**
	 * 判断是否已存在该因子
	 * 
	 * @param factorCode
	 * @return boolean
	 */
	public boolean isExistDeviceFactor(String factorCode);

	/**
	 * 根据设备获取实时数据
	 * 
	 * @param deviceId
	 * @return List.key 属性为因子编码
	 */
	public List<DeviceFactorData> getRealTimeData(String deviceId);

	/**
	 * 获取历史数据(原始数据) 时间段查询
	 * 
	 * @param deviceId
	 * @param startTime
	 * @param endTime
	 * @param factorCodes
	 * @param pageIndex
	 * @param pageSize
	 * @return QueryResult
	 */
	public QueryResult<DeviceFactorData> getHistoryDataRaw(String deviceId,
			Date startTime, Date endTime, List<String> factorCodes,
			int pageIndex, int pageSize);

	/**
	 * 获取历史数据 时间段查询
	 * 
	 * @param deviceId
	 * @param startTime
	 * @param endTime
	 * @param factorCodes
	 * @param pageIndex
	 * @param pageSize
	 * @return QueryResult
	 */
	public QueryResult<DeviceFactorData> getHistoryData(String deviceId,
			Date startTime, Date endTime, List<String> factorCodes,
			int pageIndex, int pageSize);

	/**
	 * 原始数据计算平均值
	 * 
	 * @param deviceId
	 * @param factorCode
	 * @param startTime
	 * @param endTime
	 * @return double
	 */
	public double avgOfRaw(String deviceId, String factorCode, Date startTime,
			Date endTime);

	/**
	 * 原始数据计算最大值
	 * 
	 * @param deviceId
	 * @param factorCode
	 * @param startTime
	 * @param endTime
	 * @return double
	 */
	public double maxOfRaw(String deviceId, String factorCode, Date startTime,
			Date endTime);

	/**
	 * 原始数据计算最小值
	 * 
	 * @param deviceId
	 * @param factorCode
	 * @param startTime
	 * @param endTime
	 * @return double
	 */
	public double minOfRaw(String deviceId, String factorCode, Date startTime,
			Date endTime);

	/**
	 * 原始数据计算累计值
	 * 
	 * @param deviceId
	 * @param factorCode
	 * @param startTime
	 * @param endTime
	 * @return double
	 */
	public double sumOfRaw(String deviceId, String factorCode, Date startTime,
			Date endTime);

	/**
	 * 原始数据计算个数
	 * 
	 * @param deviceId
	 * @param startTime
	 * @param endTime
	 * @return long
	 */
	public long countOfRaw(String deviceId, long startTime, long endTime);

	/**
	 * 原始数据计算日最大值
	 * 
	 * @param deviceId
	 * @param factorCode
	 * @param date
	 * @return double
	 */
	public double maxOfDay(String deviceId, String factorCode, long date);

	/**
	 * 原始数据计算日最小值
	 * 
	 * @param deviceId
	 * @param factorCode
	 * @param date
	 * @return double
	 */
	public double minOfDay(String deviceId, String factorCode, long date);

	/**
	 * 保存设备因子数据
	 * 
	 * @param deviceFactorsData
	 * @return Result
	 */
	public Result<?> saveDeviceFactorsData(DeviceFactorsData deviceFactorsData);

	/**
	 * @Description: 修改原始数据或级别
	 * 
	 * 
	 * @param deviceId
	 *            设备ID
	 * @param factorCode
	 *            因子编码
	 * @param operator
	 *            操作者
	 * @param time
	 *            时间戳
	 * @param value
	 *            值
	 * @param dataGrade
	 *            等级
	 * @return 影响的记录条数
	 */
	public int updateCorrectValue(String deviceId, String factorCode,
			String operator, Date time, Object value, int dataGrade);

	/**
	 * @Description: 根据设备以及因子获取统计信息
	 * 
	 * 
	 * @param deviceId
	 *            设备ID
	 * @param deviceType
	 *            设备类型:DeviceType.Station-->0;DeviceType.Point-->1
	 * @param factors
	 *            因子
	 * @param startTime
	 * @param endTime
	 * 
	 * @return List<DeviceFactorData>
	 */
	public List<DeviceFactorData> getStatisticsDeviceFactorData(
			String deviceId, int deviceType, List<String> factors,
			Date startTime, Date endTime);

	/**
	 * @Description: 根据设备以及因子获取统计信息 fields like : "max","min","avg","sum","count"
	 * 
	 * 
	 * @param deviceId
	 *            设备ID
	 * @param deviceType
	 *            设备类型:DeviceType.Station-->0;DeviceType.Point-->1
	 * @param factors
	 *            因子
	 * @param startTime
	 * @param endTime
	 * @return List<DeviceFactorData>
	 */
	public List<DeviceFactorData> getStatisticsDeviceFactorDataRaw(
			String deviceId, int deviceType, List<String> factors,
			Date startTime, Date endTime);

	/**
	 * 根据设备获取时间段内的因子数据
	 * 
	 * @param devId
	 * @param startTime
	 * @param endTime
	 * @return QueryResult
	 */
	public QueryResult<DeviceFactorData> getFactorsByDeviceId(String devId,
			Date startTime, Date endTime);
}
